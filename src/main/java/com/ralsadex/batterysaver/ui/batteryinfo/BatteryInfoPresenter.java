/*
 * Feeds a battery screen with three kinds of result, each kept as a subscription that release()
 * ends. start relays each battery status from DataManager to the view. queryAppUsage collects the
 * apps with usage records in the past day, and queryRunningApps collects the apps whose processes
 * run now. Both do their system queries on the io scheduler and call the view on the main thread.
 * installedApp filters both lists, dropping this app and any package that is not installed.
 */
package com.ralsadex.batterysaver.ui.batteryinfo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralsadex.batterysaver.BatterySaverApplication;
import com.ralsadex.batterysaver.domain.battery.BatteryBaseInfo;
import com.ralsadex.batterysaver.domain.consumption.ConsumptionResult;
import com.ralsadex.batterysaver.ui.base.BasePresenter;
import com.ralsadex.batterysaver.ui.consumption.AppConsumptionItem;
import com.ralsadex.batterysaver.utils.DataManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Reads the battery status from the data manager and the apps that use the battery from the
 * system, off the main thread, and hands them to the view on the main thread.
 */
public class BatteryInfoPresenter extends BasePresenter {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final DataManager dataManager;
    private final BatteryInfoView view;

    public BatteryInfoPresenter(DataManager dataManager, BatteryInfoView view) {
        this.dataManager = dataManager;
        this.view = view;
    }

    public void start() {
        // Every status is handed to the view on the main thread, because the statuses are posted
        // from the application's battery receiver.
        addSubscription(dataManager.toObservable(BatteryBaseInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BatteryBaseInfo>() {
                    @Override
                    public void call(BatteryBaseInfo info) {
                        view.onBatteryInfo(info);
                    }
                }));
    }

    /**
     * The apps used in the last day, this app left out (Android 7+).
     */
    public void queryAppUsage() {
        // Relies on the application's onCreate having set the instance, which it does before any
        // screen exists.
        final Context context = BatterySaverApplication.getInstance();
        addSubscription(Observable.fromCallable(new Callable<ConsumptionResult>() {
            @Override
            @TargetApi(24)
            public ConsumptionResult call() {
                UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                long now = System.currentTimeMillis();
                // A package can have several daily records, so the set keeps each package once, in
                // the order first seen.
                Set<String> packages = new LinkedHashSet<>();
                for (UsageStats stats : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - DAY, now)) {
                    packages.add(stats.getPackageName());
                }
                ConsumptionResult result = new ConsumptionResult();
                PackageManager pm = context.getPackageManager();
                for (String pkg : packages) {
                    ApplicationInfo info = installedApp(context, pkg);
                    if (info != null) {
                        result.getAppList().add(new ConsumptionResult.AppEntry(
                                pm.getApplicationIcon(info), pm.getApplicationLabel(info).toString(), pkg));
                    }
                }
                return result;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConsumptionResult>() {
                    @Override
                    public void call(ConsumptionResult result) {
                        // Delivery stops after release(), because the cleared subscription is
                        // unsubscribed.
                        view.onConsumptionResult(result);
                    }
                }));
    }

    /**
     * The apps whose processes run now, this app left out; system apps too when skipSystemApps.
     */
    public void queryRunningApps(Activity activity, final boolean skipSystemApps) {
        final Context context = activity.getApplicationContext();
        addSubscription(Observable.fromCallable(new Callable<List<AppConsumptionItem>>() {
            @Override
            public List<AppConsumptionItem> call() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                // One process can hold several packages, and one package can run in several
                // processes, so the set removes the duplicates.
                Set<String> packages = new LinkedHashSet<>();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.pkgList != null) {
                            for (String pkg : process.pkgList) {
                                packages.add(pkg);
                            }
                        }
                    }
                }
                List<AppConsumptionItem> items = new ArrayList<>();
                PackageManager pm = context.getPackageManager();
                for (String pkg : packages) {
                    ApplicationInfo info = installedApp(context, pkg);
                    // FLAG_SYSTEM is a bit in flags, and system apps are dropped only when the
                    // caller asks for it.
                    if (info == null || (skipSystemApps && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                        continue;
                    }
                    AppConsumptionItem item = new AppConsumptionItem();
                    item.icon = pm.getApplicationIcon(info);
                    item.appName = pm.getApplicationLabel(info).toString();
                    item.packageName = pkg;
                    items.add(item);
                }
                return items;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AppConsumptionItem>>() {
                    @Override
                    public void call(List<AppConsumptionItem> items) {
                        view.onScanResult(items);
                    }
                }));
    }

    /**
     * The installed app of the package, or null for this app and for packages not installed.
     */
    private static ApplicationInfo installedApp(Context context, String pkg) {
        // This app is left out by returning null, just as for a package that is not installed.
        if (pkg.equals(context.getPackageName())) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
