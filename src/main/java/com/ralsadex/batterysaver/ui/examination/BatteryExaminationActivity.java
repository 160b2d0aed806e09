/*
 * Runs the battery check screen. A radar scan recolours the background while the presenter
 * collects battery and junk results, and when the scan ends a result panel and list fade in. Row 0
 * of the list is a capacity header that is never counted. Each later row can be ignored, resolved
 * in place (smart charge) or resolved by opening another screen, whose return arrives in
 * onActivityResult. The item listener, fix-all button, delayed-removal runnable and
 * remove-animation callback share pendingPosition, completedCount and isPressFixAll; the callback
 * drives fix-all by starting the next row after each removal. Usage flags collect in extras and
 * are logged on destroy.
 */
package com.ralsadex.batterysaver.ui.examination;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.battery.manager.batterysaver.R;
import com.ralsadex.batterysaver.analytics.StartupHelper;
import com.ralsadex.batterysaver.batterycool.BatteryCoolActivity;
import com.ralsadex.batterysaver.batterycool.ColorInterpolator;
import com.ralsadex.batterysaver.batterycool.model.GradientData;
import com.ralsadex.batterysaver.batterycool.weidget.GradientView;
import com.ralsadex.batterysaver.batterycool.weidget.RadarScanView;
import com.ralsadex.batterysaver.prefs.BatterySettings;
import com.ralsadex.batterysaver.ui.base.BaseActivity;
import com.ralsadex.batterysaver.ui.cleaner.JunkManager;
import com.ralsadex.batterysaver.ui.examination.adapter.ExaminationAdapter;
import com.ralsadex.batterysaver.ui.examination.adapter.ExaminationViewHolder;
import com.ralsadex.batterysaver.ui.junk.JunkCleanActivity;
import com.ralsadex.batterysaver.ui.junk.JunkPermissionActivity;
import com.ralsadex.batterysaver.ui.main.MainActivity;
import com.ralsadex.batterysaver.ui.recyclerview.animator.RecyclerItemAnimator;
import com.ralsadex.batterysaver.utils.TimeUtils;

import java.util.List;

/**
 * Implements BatteryExaminationView so the presenter can pass the finished row list back through
 * onItemsLoaded.
 */
public class BatteryExaminationActivity extends BaseActivity implements BatteryExaminationView {

    /**
     * 请求码
     */
    private static final int REQ_CODE_JUNK_CLEAN = 0x200;

    /**
     * 动画开始渐变色
     */
    private int startColor;

    /**
     * 动画结束渐变色
     */
    private int endColor;

    // 正常状态下的颜色
    private int highStartColor, highEndColor;

    // 警告状态下的颜色
    private int alertStartColor, alertEndColor;

    // 当前色值
    private int currentStartColor, currentColor;

    /**
     * 判断用户是否按下了一键修复
     */
    private boolean isPressFixAll = false;

    /**
     * 事件入口
     */
    private String entry = "page_home";

    /**
     * 页面开始时间
     */
    private long startTime = System.currentTimeMillis();

    /**
     * 事件统计参数
     */
    public Bundle extras = new Bundle();

    /**
     * 事件结束时间
     */
    private long stopTime;

    /**
     * Read for the smart-charge flag at startup and written when a smart-charge row is resolved.
     */
    private BatterySettings settings;

    private GradientView gradientView;

    private RelativeLayout headerLayout;

    /**
     * 雷达扫描控件
     */
    private RadarScanView radarView;

    /**
     * 雷达扫描中最后的消失的按钮
     */
    private ImageView scanIcon;

    /**
     * 扫描控件参数，用于动态改变扫描大小
     */
    private ViewGroup.LayoutParams ringLayoutParams;

    /**
     * 扫描结果文本
     */
    private TextView scanCountText;

    /**
     * 扫描中文本
     */
    private TextView scanLabel;

    private RelativeLayout scanPanel;

    /**
     * 扫描结果icon
     */
    private ImageView resultIcon;

    /**
     * 扫描结果文本
     */
    private TextView resultText;

    private RelativeLayout bottomPanel;

    /**
     * 结果列表
     */
    private RecyclerView itemList;

    private FrameLayout emptyContainer;

    private Button actionButton;

    private BatteryExaminationPresenter presenter;

    private RecyclerItemAnimator itemAnimator;

    //列表数据Adapter
    private ExaminationAdapter adapter;

    //扫描项目总数
    private int totalCount;

    //完成项目数
    private int completedCount;

    private ViewGroup rootContainer;

    /**
     * 是否是冷却模式
     */
    private boolean isCooler;

    /**
     * 电池目标温度
     */
    private int targetTemperature;

    /**
     * Fetched once in bindViews and changed on every fade-in frame, so the animation reuses one
     * object.
     */
    private RelativeLayout.LayoutParams bottomLayoutParams;

    private FrameLayout.LayoutParams panelLayoutParams;

    /**
     * Top margin of scanPanel when the fade-in starts; it moves to panelTopStart (0) as the fade
     * completes.
     */
    private int panelTopEnd;

    /**
     * bottomPanel's top margin moves from bottomStart to bottomEnd over the fade-in.
     */
    private int bottomStart;
    private int bottomEnd;

    private int panelTopStart;

    /**
     * Scratch value reused for both the bottom panel alpha and the button alpha in
     * updateBottomPanel.
     */
    private float animatedAlpha;

    /**
     * Built while the activity is constructed, so it posts to the main thread; it carries the
     * delayed row removal, and its queue is cleared in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * 当前处理项目的位置
     */
    private int pendingPosition;

    /**
     * Puts the caller's entry tag under key_entry, which initData reads for the back behaviour and
     * for analytics.
     */
    public static void start(Activity activity, String entry) {
        Intent intent = new Intent(activity, BatteryExaminationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_entry", entry);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aa;
    }

    @Override
    protected void initViews() {
        // bindViews must come first: initRecyclerView and setupListeners use the views and layout
        // params it fetches, and setupListeners also needs the adapter and itemAnimator built in
        // initRecyclerView.
        setTitleRes(R.string.fw);
        bindViews();
        settings = new BatterySettings(this);
        presenter = new BatteryExaminationPresenter(this, this);
        registerPresenter(presenter);
        initRecyclerView();
        setupListeners();
    }

    /**
     * Get the random temperature, between 35 and 48
     */
    private int randomInitialTemperature() {
        // Math.random() is in [0,1), so the product is below 14 and truncates to 0..13, giving
        // 35..48 inclusive.
        return (int) (Math.random() * 14) + 35;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String from = intent.getStringExtra("key_entry");
        // When opened from smart charge, the toolbar back arrow goes to MainActivity instead of
        // only closing this screen.
        if (from != null && from.equals("smartCharge")) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(BatteryExaminationActivity.this, MainActivity.class));
                    finish();
                }
            });
        }
        if (!TextUtils.isEmpty(from)) {
            entry = from;
        }
        ExaminationContainerHelper.getInstance().attach(this, rootContainer);
        targetTemperature = randomInitialTemperature();
        // Cooler mode is chosen when the random temperature is 42 or more, or when smart charge is
        // already on; e.g. 40 with smart charge off gives false. It picks the gradient path in
        // updateGradient and a 3500 ms scan instead of 2000 ms.
        if (targetTemperature < 42 && !settings.isSmartChargeEnabled()) {
            isCooler = false;
        } else {
            isCooler = true;
        }
        // The smart-charge flag decides whether the presenter adds a smart-charge row; both
        // results meet in the presenter and arrive here through onItemsLoaded.
        presenter.loadBatteryInfo(settings.isSmartChargeEnabled());
        presenter.startJunkScan(this);
        //扫描开始颜色，结束颜色
        startColor = getResources().getColor(R.color.ad);
        endColor = getResources().getColor(R.color.ac);
        // 正常状态下的开始和结束色
        highStartColor = getResources().getColor(R.color.a6);
        highEndColor = getResources().getColor(R.color.a5);
        // 警告状态下的开始和结束色
        alertStartColor = getResources().getColor(R.color.a8);
        alertEndColor = getResources().getColor(R.color.a7);

        // 面板的Top值动画起始和结束值
        panelTopStart = 0;
        bottomStart = (int) getResources().getDimension(R.dimen.br);
        panelTopEnd = (int) getResources().getDimension(R.dimen.bo);
        bottomEnd = (int) getResources().getDimension(R.dimen.bt);

        //设置扫描状态下的背景颜色
        GradientData data = new GradientData(startColor, endColor, 0);
        // The scan starts on the startColor/endColor gradient, which onScanning then recolours
        // each frame.
        gradientView.setGradientData(data);
        radarView.startScan();
    }

    private void setupListeners() {
        radarView.setScanListener(new RadarScanView.ScanListener() {
            @Override
            public void onScanning(float value) {
                updateGradient(value);
            }

            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanStop() {
            }

            @Override
            public void onScanEnding(float alpha) {
                scanIcon.setAlpha(1 - alpha);
                scanLabel.setAlpha(1 - alpha);
                // Icon and label opacity and the icon size all follow 1 - alpha; e.g. alpha 0.25
                // gives 75% opacity and 75% of the bv/bw dimensions. The panel fades in once alpha
                // reaches 0 or below.
                ringLayoutParams.height = (int) (getResources().getDimension(R.dimen.bv) * (1 - alpha));
                ringLayoutParams.width = (int) (getResources().getDimension(R.dimen.bw) * (1 - alpha));
                scanIcon.setLayoutParams(ringLayoutParams);
                if (alpha <= 0.0f) {
                    fadeInPanel();
                }
            }
        });

        adapter.setOnItemActionListener(new ExaminationAdapter.OnItemActionListener() {
            @Override
            public void onItemIgnore(ExaminationViewHolder holder, ExaminationItem bean, int position) {
                // All three click handlers share one 500 ms debounce, so a tap right after another
                // on any of them is dropped.
                if (isClickTooFast())
                    return;

                // An ignored row counts as handled, so the remaining count shown in resultText
                // drops when its removal ends.
                completedCount++;
                // A row still waiting for its delayed removal moves up when an earlier row goes.
                if (position < pendingPosition) {
                    pendingPosition--;
                }
                // The removal animation's end callback then updates the texts and, in fix-all
                // mode, starts the next row.
                adapter.removeItem(position);

                if (bean.getType() == 1) {
                    extras.putString("Smart Charge", "ignore");

                } else if (bean.getType() == 2) {
                    extras.putString("cooler", "ignore");

                } else if (bean.getType() == 3) {
                    extras.putString("junck", "ignore");
                }
                // Stays disabled until the removal animation ends; in fix-all mode it is not
                // re-enabled.
                actionButton.setClickable(false);
            }

            @Override
            public void onItemResolve(ExaminationViewHolder holder, ExaminationItem bean, int position) {
                if (isClickTooFast())
                    return;

                // Kept so onActivityResult and nextItemRunnable act on this row once the other
                // screen returns or the delay runs out.
                pendingPosition = position;
                // 智能充电
                if (bean.getType() == 1) {
                    // Smart charge is resolved on the spot: counted, switched on, marked done, and
                    // removed after 2 s.
                    completedCount++;
                    extras.putString("Smart Charge", "open");
                    settings.setSmartChargeEnabled(true);
                    handleItemResult(position, true);

                    // 电池降温
                } else if (bean.getType() == 2) {
                    extras.putString("cooler", "cool down");
                    // Cooling and junk rows are counted only when their screen returns, and only
                    // if the result reports the button press or fix-all is active.
                    BatteryCoolActivity.startForPhysicalExam(BatteryExaminationActivity.this, "physical_examination");
                    extras.putString("outpage", "battery_cooler");

                    // 垃圾清理
                } else if (bean.getType() == 3) {
                    extras.putString("junk_clean_click", "yes");
                    extras.putString("junck", "clean");
                    JunkManager.getInstance(BatteryExaminationActivity.this).prepareClean();
                    JunkPermissionActivity.start(BatteryExaminationActivity.this,
                            "physical_examination",
                            "physical_examination",
                            "physical_examination");
                    extras.putString("outpage", "junk_clean");
                }
                actionButton.setClickable(false);
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickTooFast())
                    return;

                /**
                 * when user tap the button on the list
                 * also,we set tag as true for fixing all subsequent item.
                 */
                extras.putString("battery_health_resovleall", "yes");
                extras.putString("resolve all", "yes");
                // startNextAction always takes row 1. After each removal the remove callback calls
                // it again until only the header is left.
                isPressFixAll = true;
                startNextAction();
                actionButton.setClickable(false);
            }
        });


        //在列表删除结束的回调
        itemAnimator.setRemoveListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationCancel(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                // Counted after the finished removal: 1 means only the header row is left, so it
                // is removed too, and that removal's end comes back here with count 0.
                int count = adapter.getItemCount();
                if (count == 1) {
                    adapter.removeItem(0);
                }
                // Remaining = totalCount - completedCount; e.g. 3 checked rows with 1 ignored
                // shows 2.
                resultText.setText(String.format(getResources()
                        .getString(R.string.by), totalCount - completedCount));

                // Reached on the header's own removal, when the list is empty.
                if (count == 0) {
                    emptyContainer.setVisibility(View.GONE);
                    extras.putString("battery_health_down", "yes");
                    // If any row was handled, the background returns to the scan gradient and the
                    // done text shows completedCount.
                    if (completedCount != 0) {
                        GradientData data = new GradientData(startColor, endColor, 0);
                        gradientView.setGradientData(data);
                        resultIcon.setImageResource(R.drawable.mz);
                        resultText.setText(String.format(getResources()
                                .getString(R.string.bx), completedCount));
                    }
                    ExaminationContainerHelper.getInstance().onAllResolved();
                }
                // In fix-all mode the next row starts after each removal, unless the activity is
                // finishing.
                if (isPressFixAll && !isFinishing()) {
                    startNextAction();
                }
                if (!isPressFixAll) {
                    actionButton.setClickable(true);
                }
            }
        });
    }

    /**
     * With isCleanSmart, the row at position is marked state 1 and stays visible for 2000 ms
     * before nextItemRunnable removes it. Otherwise it is removed at once, but only in fix-all
     * mode; outside fix-all a row whose result does not report done stays in the list.
     */
    private void handleItemResult(int position, boolean isCleanSmart) {
        if (isCleanSmart) {
            List<ExaminationItem> data = adapter.getData();
            // Skips out-of-range positions, such as a row already removed by an earlier action.
            if (data == null || data.size() == 0 || position >= data.size()) {
                return;
            }
            data.get(position).setState(1);
            adapter.notifyDataSetChanged();
            handler.postDelayed(nextItemRunnable, 2000);
        } else if (isPressFixAll) {
            handler.post(nextItemRunnable);
        }
    }

    /**
     * 处理下一条需要处理的数据
     */
    private void startNextAction() {
        // Row 0 is the capacity header, so the next unhandled row is always at index 1; with one
        // row or none, nothing is left to do.
        List<ExaminationItem> data = adapter.getData();
        int next = 1; //一直处理第一个
        if (data == null || data.size() <= next)
            return;
        pendingPosition = next;
        switch (data.get(pendingPosition).getType()) {
            //智能充电
            case 1:
                completedCount++;
                settings.setSmartChargeEnabled(true);
                handleItemResult(pendingPosition, true);
                break;
            //电池降温
            case 2:
                // Only the fix-all button and the remove callback in fix-all mode call this
                // method, so on return onActivityResult counts these rows and removes them at once
                // even without a done extra.
                BatteryCoolActivity.startForPhysicalExam(this, "physical_examination");
                break;
            //垃圾清理
            case 3:
                JunkCleanActivity.start(this,"physical_examination");
                break;
        }
    }

    /**
     * Reads pendingPosition when it runs, not when it is posted, so an ignore during the 2 s delay
     * must shift it (onItemIgnore does this).
     */
    private Runnable nextItemRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.removeItem(pendingPosition);
        }
    };

    /**
     * 淡入显示面板
     */
    private void fadeInPanel() {
        scanPanel.setVisibility(View.VISIBLE);
        // Fades scanPanel in over 800 ms; each frame moves both panels by the same fraction so
        // they arrive together.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(scanPanel, "alpha", 0, 1);
        fadeIn.setDuration(800);
        fadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                updatePanelPosition(valueAnimator.getAnimatedFraction());
                updateBottomPanel(valueAnimator.getAnimatedFraction());
            }
        });
        fadeIn.start();
    }


    private void updatePanelPosition(float value) {
        // Interpolates from panelTopEnd down to panelTopStart; e.g. at 0.5 the top margin is
        // panelTopEnd / 2.
        panelLayoutParams.setMargins(0, (int) (panelTopStart * value + panelTopEnd * (1 - value)), 0, 0);
        scanPanel.setLayoutParams(panelLayoutParams);
    }

    /**
     * 底部弹性的面板
     *
     * @param value
     */
    private void updateBottomPanel(float value) {
        // The panel fades in over the first half and the button over the second half; e.g. 0.25
        // gives panel alpha 0.5, and 0.75 gives button alpha 0.5.
        if (value < 0.5) {
            animatedAlpha = 2 * value;
            bottomPanel.setAlpha(animatedAlpha);
        } else {
            bottomPanel.setAlpha(1f);
        }
        if (value > 0.5) {
            animatedAlpha = (float) (value - 0.5) / (1 - 0.5f);
            actionButton.setAlpha(animatedAlpha);
        }
        // The top margin moves linearly from bottomStart at 0 to bottomEnd at 1.
        bottomLayoutParams.setMargins(0, (int) (bottomStart * (1 - value) + bottomEnd * value), 0, 0);
        bottomPanel.setLayoutParams(bottomLayoutParams);
    }

    /**
     * 设置背景颜色
     *
     * @param value
     */
    private void updateGradient(float value) {
        // Cooler mode goes through two stages: the first half blends from the a_/a9 colours to the
        // alert colours, and the second half blends from alert to the high colours. For example,
        // 0.75 becomes fraction 0.5 between alert and high.
        if (isCooler) {
            if (value < 0.0f) {
                value = 0.0f;
            }
            // Values above 0.99 snap to 1 so the last frame reaches the end colours exactly.
            if (value > 0.99) {
                value = 1.0f;
            }

            if (value < 0.5) {
                currentStartColor = ColorInterpolator.evaluate(value * 2, getResources().getColor(R.color.a_), alertStartColor);
                currentColor = ColorInterpolator.evaluate(value * 2, getResources().getColor(R.color.a9), alertEndColor);
            } else {
                currentStartColor = ColorInterpolator.evaluate((float) (value - 0.5) * 2, alertStartColor, highStartColor);
                currentColor = ColorInterpolator.evaluate((float) (value - 0.5) * 2, alertEndColor, highEndColor);
            }

        } else {
            if (value > 0.99) {
                value = 1.0f;
            }
            // Outside cooler mode the gradient goes in one stage from the scan colours to the
            // alert colours.
            currentStartColor = ColorInterpolator.evaluate(value, startColor, alertStartColor);
            currentColor = ColorInterpolator.evaluate(value, endColor, alertEndColor);
        }
        GradientData data = new GradientData(currentStartColor, currentColor, 0);
        gradientView.setGradientData(data);
    }

    private void initRecyclerView() {
        itemAnimator = new RecyclerItemAnimator();
        itemList.setItemAnimator(itemAnimator);
        // The 500 ms remove duration sets the pace of the remove-end callback that updates counts
        // and drives fix-all.
        itemAnimator.setRemoveDuration(500);
        itemList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ExaminationAdapter(this);
        itemList.setAdapter(adapter);
    }

    @Override
    public void onItemsLoaded(List<ExaminationItem> data) {
        // Row 0 is the capacity header and is left out; e.g. 4 rows give a total of 3.
        totalCount = data.size() - 1;
        // Cooler mode scans for longer, which also stretches the gradient animation.
        radarView.setScanTime(isCooler ? 3500l : 2000l);
        scanCountText.setVisibility(View.VISIBLE);
        scanCountText.setText(String.format(getResources().getString(R.string.by), data.size() - 1));
        resultText.setText(String.format(getResources().getString(R.string.by), data.size() - 1));
        adapter.setData(data);
        // 统计
        int len = data.size();
        // Records which row types were offered, for the analytics logged on destroy.
        for (int i = 0; i < len; i++) {
            if (data.get(i).getType() == 1) {
                extras.putString("Smart Charge", "yes");
            } else if (data.get(i).getType() == 2) {
                extras.putString("cooler", "yes");
            } else if (data.get(i).getType() == 3) {
                extras.putString("junck", "yes");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A finishing activity ignores late results, so nothing touches the list or the handler.
        if (isFinishing()) {
            return;
        }

        if (requestCode == REQ_CODE_JUNK_CLEAN) {
            return;
        }

        boolean isCleanSmart = false;
        if (intent != null) {
            // The returning screen reports through this extra whether the user pressed its action
            // button; with no intent, it counts as not pressed.
            isCleanSmart = intent.getBooleanExtra("junk_clean_is_press_button", false);
        }
        // A row opened from fix-all counts as handled even if the extra is absent.
        if (isCleanSmart || isPressFixAll) {
            completedCount++;
        }
        if (!isPressFixAll) {
            actionButton.setClickable(true);
        }
        // Acts on pendingPosition, the row that opened the other screen.
        handleItemResult(pendingPosition, isCleanSmart);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        extras.putString("entry", entry);
        //Get the page stay time
        if (stopTime == 0) {
            // Stay time runs from startTime, set when the activity was built, to now.
            stopTime = System.currentTimeMillis();
        }
        long stayTime = stopTime - startTime;
        extras.putInt("staytime", TimeUtils.toSeconds(stayTime));
        // Drops any pending delayed removal so it cannot run against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        presenter.cancelScan();
        ExaminationContainerHelper.getInstance().detach();

        StartupHelper.logEvent("battery_health", extras);
        StartupHelper.logEvent("page_batteryhealth", extras);
    }

    private void bindViews() {
        gradientView = (GradientView) findViewById(R.id.bj);
        headerLayout = (RelativeLayout) findViewById(R.id.rr);
        radarView = (RadarScanView) findViewById(R.id.bp);
        scanIcon = (ImageView) findViewById(R.id.bo);
        scanCountText = (TextView) findViewById(R.id.bn);
        scanLabel = (TextView) findViewById(R.id.uy);
        scanPanel = (RelativeLayout) findViewById(R.id.rq);
        resultIcon = (ImageView) findViewById(R.id.ch);
        resultText = (TextView) findViewById(R.id.bk);
        bottomPanel = (RelativeLayout) findViewById(R.id.bl);
        itemList = (RecyclerView) findViewById(R.id.bm);
        emptyContainer = (FrameLayout) findViewById(R.id.ii);
        actionButton = (Button) findViewById(R.id.bi);

        // Layout params are fetched once and then changed by the animations; the casts rely on
        // scanPanel sitting in a FrameLayout and bottomPanel in a RelativeLayout.
        ringLayoutParams = scanIcon.getLayoutParams();
        panelLayoutParams = (FrameLayout.LayoutParams) scanPanel.getLayoutParams();
        bottomLayoutParams = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
        rootContainer = (ViewGroup) findViewById(R.id.rootcontainer);
    }


    /**
     * Updated only by accepted clicks, so a burst of taps stays blocked until 500 ms after the
     * last accepted one.
     */
    private long lastClickTime;

    public boolean isClickTooFast() {
        long time = System.currentTimeMillis();
        // E.g. accepted at 1000 ms, a tap at 1300 is blocked and one at 1600 is accepted.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onBackPressed() {
        // From smart charge, MainActivity is opened; finish and the default back handling both
        // still run.
        if (entry != null && entry.equals("smartCharge")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        super.onBackPressed();
    }
}
