/*
 * Collects the battery check rows from two sources, a battery-info stream and a junk scan, into a
 * keyed map. It hands them to the view once, when the map holds every expected row. Battery info
 * is observed on the main thread and fills the capacity and cooling rows, plus a smart-charge row
 * when the flag passed in is false. The scan's end callback adds the junk row. Either source may
 * finish first, because each one writes its rows and then calls dispatchIfReady. The scan
 * callbacks also write analytics flags into the activity's extras.
 */
package com.ralsadex.batterysaver.ui.examination;

import android.content.Context;
import android.util.Log;

import com.battery.manager.batterysaver.R;
import com.clean.spaceplus.cleansdk.junk.cleanmgr.CleanCallback;
import com.clean.spaceplus.cleansdk.junk.engine.bean.JunkModel;
import com.ralsadex.batterysaver.domain.battery.BatteryBaseInfo;
import com.ralsadex.batterysaver.ui.base.BasePresenter;
import com.ralsadex.batterysaver.utils.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class BatteryExaminationPresenter extends BasePresenter {

    private final String logTag = getClass().getSimpleName();

    private Context context;

    //When batteryInfo及junkHandler返回值时，进行通知页面更新本地数据
    private int expectedCount = 3;
    /**
     * Set on the first dispatch. Later battery updates still change the same item objects that
     * were sent, but the list is never sent again.
     */
    private boolean resultDispatched = false;

    /**
     * Encapsulate the collected data
     */
    private Map<String, ExaminationItem> itemsByKey = new HashMap<>();

    /**
     * Map keys, one per row; the map size is compared with expectedCount to tell when all rows are
     * in.
     */
    private final String capacityKey = "battery_capacity";
    private final String chargeKey = "intellectual_charge";
    private final String coolKey = "battery_cool";
    private final String junkKey = "junk_clean";

    private BatteryExaminationView activityView;

    private JunkScanner junkScanner;

    public BatteryExaminationPresenter(Context context, BatteryExaminationView view) {
        this.activityView = view;
        this.context = context;
        junkScanner = new JunkScanner();
    }

    /**
     * With the flag false, a smart-charge row is added and expectedCount becomes 4, so dispatch
     * also waits for it. Errors are ignored, and the subscription is handed to addSubscription.
     */
    public void loadBatteryInfo(final boolean isCharging) {
        Subscription sub = DataManager.getInstance().toObservable(BatteryBaseInfo.class)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Object obj) {
                        BatteryBaseInfo batteryInfo = (BatteryBaseInfo) obj;
                        ExaminationItem bean;

                        if (!isCharging) {
                            // An existing item is reused, so repeated battery updates replace
                            // fields instead of adding entries.
                            bean = itemsByKey.get(chargeKey);
                            if (bean == null) {
                                bean = new ExaminationItem();
                            }
                            bean.setTitle(getString(R.string.bs));
                            bean.setSummary(getString(R.string.bg));
                            bean.setIconRes(R.drawable.mx);
                            bean.setType(1);
                            bean.setState(0);
                            bean.setButtonText(getString(R.string.br));
                            itemsByKey.put(chargeKey, bean);
                            expectedCount = 4;
                        }

                        bean = itemsByKey.get(capacityKey);
                        if (bean == null) {
                            bean = new ExaminationItem();
                        }
                        bean.setTitle(getString(R.string.be));
                        bean.setType(0);
                        bean.setIconRes(R.drawable.mv);
                        bean.setTotalCapacity(batteryInfo.getTotalCapacity());
                        // Scales total capacity by level/scale, multiplying first; e.g. 3000 at
                        // level 50 of scale 100 gives 1500.
                        bean.setRemainingCapacity(batteryInfo.getTotalCapacity() * batteryInfo.getLevel() / batteryInfo.getScale());
                        itemsByKey.put(capacityKey, bean);

                        bean = itemsByKey.get(coolKey);
                        if (bean == null) {
                            bean = new ExaminationItem();
                        }
                        bean.setTitle(String.format(getString(R.string.bq), batteryInfo.getTemperature()));
                        bean.setSummary(String.format(getString(R.string.bl), batteryInfo.getTemperature()));
                        bean.setButtonText(getString(R.string.bj));
                        bean.setState(0);
                        bean.setIconRes(R.drawable.mw);
                        bean.setType(2);
                        itemsByKey.put(coolKey, bean);

                        // If the junk row is not in yet, the size check fails and the junk scan's
                        // end dispatches later.
                        dispatchIfReady();
                    }
                });
        addSubscription(sub);
    }

    private void dispatchIfReady() {
        // Order is capacity first (the header the activity skips), then smart charge if present,
        // then cooling, then junk.
        if (itemsByKey.size() == expectedCount && !resultDispatched) {
            resultDispatched = true;
            List<ExaminationItem> datas = new ArrayList<>();
            datas.add(itemsByKey.get(capacityKey));

            ExaminationItem chargeItem = itemsByKey.get(chargeKey);
            if (chargeItem != null) {
                datas.add(chargeItem);
            }
            datas.add(itemsByKey.get(coolKey));
            datas.add(itemsByKey.get(junkKey));

            if (activityView != null) {
                activityView.onItemsLoaded(datas);
            }
        }
    }

    /**
     * Begin scanning the junk
     */
    public void startJunkScan(final BatteryExaminationActivity activity) {
        // Writes scan-started and scan-result flags into the activity's extras, which are logged
        // when it is destroyed.
        junkScanner.scan(context, new CleanCallback() {
            @Override
            public void onScanStart() {
                activity.extras.putString("battery_health_scan", "yes");
            }

            @Override
            public void onScanNewDir(String dir) {
            }

            @Override
            public void onNeedNotClean() {

            }

            @Override
            public void onInCacheTime() {

            }

            @Override
            public void onScanProgress(int progress) {

            }

            @Override
            public void onUpdateCheckedSize(long size) {
                // Progress sizes are only logged; the row uses the final junkSize from onScanEnd.
                JunkSize junkSize = new JunkSize(size);
                Log.i(logTag, "onUpdateCheckedSize:  === " + junkSize.getSize() + junkSize.getUnit());
            }

            @Override
            public void onScanEnd(boolean completed, List<JunkModel> list, long allSize, long junkSize, long otherSize) {
                activity.extras.putString("battery_health_scanresult", "yes");
                ExaminationItem bean;
                // JunkSize supplies a number and a unit, joined into the title and summary text.
                JunkSize sizeModel = new JunkSize(junkSize);
                try {
                    bean = new ExaminationItem();
                    bean.setSummary(String.format(getString(R.string.bo), sizeModel.getSize() + sizeModel.getUnit()));
                    bean.setState(0);
                    bean.setButtonText(getString(R.string.bh));
                    bean.setTitle(String.format(getString(R.string.bt), sizeModel.getSize() + sizeModel.getUnit()));
                    bean.setType(3);
                    bean.setIconRes(R.drawable.my);
                    itemsByKey.put(junkKey, bean);
                } catch (Exception e) {

                }
                // Called even when battery info has not arrived yet; the size check then waits for
                // it.
                dispatchIfReady();
            }

            @Override
            public void onItemScanFinish(int index, long size) {

            }

            @Override
            public void onCleanStart() {

            }

            @Override
            public void onCleanEnd(long size) {

            }
        });
    }

    /**
     * Called from the activity's onDestroy to stop a scan still in progress.
     */
    public void cancelScan() {
        junkScanner.cancel();
    }

    /**
     * Resolves strings through the context given at construction.
     */
    private String getString(int resId) {
        return context.getResources().getString(resId);
    }
}
