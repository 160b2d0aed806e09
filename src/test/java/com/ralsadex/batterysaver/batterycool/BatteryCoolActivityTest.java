/*
 * Robolectric tests of the battery cooler screen. Helpers fake installed apps with recent daily
 * usage, open the screen from the main screen's button or the health check, and pump the main
 * looper with real sleeps until the background app query answers. The tests cover the scan list
 * and count, the empty case, cooling down with its stored press time and temperature drop, the
 * two-minute lock-out, the health-check result, and which running apps the presenter keeps.
 */
package com.ralsadex.batterysaver.batterycool;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.battery.manager.batterysaver.R;
import com.ralsadex.batterysaver.batterycool.adapter.AppListAdapter;
import com.ralsadex.batterysaver.domain.battery.BatteryBaseInfo;
import com.ralsadex.batterysaver.domain.consumption.ConsumptionResult;
import com.ralsadex.batterysaver.ui.batteryinfo.BatteryInfoPresenter;
import com.ralsadex.batterysaver.ui.batteryinfo.BatteryInfoView;
import com.ralsadex.batterysaver.ui.consumption.AppConsumptionItem;
import com.ralsadex.batterysaver.ui.main.MainActivity;
import com.ralsadex.batterysaver.utils.DataManager;
import com.ralsadex.batterysaver.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryCoolActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void installUsedApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel gives the app a label without resources, so the list can show "Maps".
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        addUsage(pkg);
    }

    private void addUsage(String pkg) {
        long now = System.currentTimeMillis();
        // Records one daily usage entry spanning the last minute, so the app looks recently used.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now).build());
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Keeps the last opened screen's controller so a test can drive its lifecycle, as the
     * two-minute test does to destroy the first screen.
     */
    private ActivityController<BatteryCoolActivity> controller;

    private BatteryCoolActivity open(Intent intent) {
        controller = Robolectric.buildActivity(BatteryCoolActivity.class, intent).setup();
        return controller.get();
    }

    private BatteryCoolActivity openFromMain() {
        MainActivity main = main();
        main.findViewById(R.id.main_cool).performClick();
        // Opens the screen with the very intent the cool button started, so the extras match a
        // real launch.
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** Idles the main looper until the background query has answered and the scan has run. */
    private static void scan(BatteryCoolActivity activity) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.ba);
        // Stops as soon as the list has rows or the button az is hidden, which is how an empty
        // result shows; 100 rounds of 10 ms cap the real wait near one second.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0
                && activity.findViewById(R.id.az).getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Five more virtual seconds let the timed steps after the query run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static String text(BatteryCoolActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanListsTheAppsUsingTheBatteryWithTheirCount() throws Exception {
        installUsedApp("com.example.maps", "Maps");
        installUsedApp("com.example.game", "Game");
        // This app's own usage is added too, yet the count stays 2, so the scan leaves this app
        // out.
        addUsage(app.getPackageName());
        BatteryCoolActivity activity = openFromMain();
        scan(activity);

        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.ba)).getAdapter().getItemCount());
        // The count text is the number, a space, then string b3.
        assertEquals("2 " + activity.getString(R.string.b3), text(activity, R.id.b5));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.az).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rq).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.startsWith("battery_cooler_scan ")));
    }

    @Test
    public void emptyScanHidesTheButtonAndShowsAlreadyCool() throws Exception {
        // No other apps are installed or used, so the scan finds nothing.
        BatteryCoolActivity activity = openFromMain();
        scan(activity);

        // An empty result hides the button az and shows b8 with the already-cool text in b7;
        // R.id.bb here is a view, not the string.
        assertEquals(View.GONE, activity.findViewById(R.id.az).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b8).getVisibility());
        assertEquals(activity.getString(R.string.bb), text(activity, R.id.b7));
        assertEquals(View.GONE, activity.findViewById(R.id.bb).getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream()
                .filter(log -> log.msg.startsWith("battery_cooler_cooleddown ")).count());
    }

    @Test
    public void coolDownClosesCheckedAppsStoresThePressAndShowsTheDrop() throws Exception {
        installUsedApp("com.example.maps", "Maps");
        installUsedApp("com.example.game", "Game");
        BatteryCoolActivity activity = openFromMain();
        scan(activity);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.ba);
        // Toggles row 1's check box; the assertion below expects row 0's package to be the one
        // closed.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cool_app_check).performClick();
        String kept = ((AppListAdapter) list.getAdapter()).getData().get(0).packageName;
        // Parses the start temperature, e.g. "40℃" gives 40.
        int start = Integer.parseInt(text(activity, R.id.bh).replace("℃", ""));

        activity.findViewById(R.id.az).performClick();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // The shadow reports the package last passed to killBackgroundProcesses.
        assertEquals(kept, shadowOf(am).getBackgroundPackage());
        assertNotEquals(0L, PrefUtil.getLong(app, "battery_cool", "cool_down_time", 0L));
        // The cooling runs for three seconds of wall-clock time.
        for (int i = 0; i < 1000 && text(activity, R.id.b7).isEmpty(); i++) {
            // Each round advances 50 ms of virtual time and sleeps 10 ms of real time, up to 1000
            // rounds, until b7 gets text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }

        String desc = text(activity, R.id.b7);
        assertTrue(desc, desc.endsWith("℃ " + activity.getString(R.string.b9)));
        // The drop is the number before ℃, e.g. "3℃ " followed by string b9 gives 3.
        int drop = Integer.parseInt(desc.substring(0, desc.indexOf('℃')));
        assertTrue(drop >= 2 && drop <= 5);
        // The shown temperature falls by the drop: a start of 40 and a drop of 3 give "37℃".
        assertEquals((start - drop) + "℃", text(activity, R.id.bb));
        // The interstitial is logged as shown exactly once under tag cool.
        assertEquals(1, ShadowLog.getLogsForTag("cool").stream()
                .filter(log -> log.msg.equals("interstitial shown")).count());
    }

    @Test
    public void pressWithinTwoMinutesHidesTheButtonUntilTheyPass() throws Exception {
        installUsedApp("com.example.maps", "Maps");
        BatteryCoolActivity first = openFromMain();
        scan(first);
        first.findViewById(R.id.az).performClick();
        // Takes the first screen through pause, stop and destroy before opening a second one.
        controller.pause().stop().destroy();

        BatteryCoolActivity again = openFromMain();
        scan(again);
        // Within two minutes of the press the button stays hidden and b7 shows the already-cool
        // text.
        assertEquals(View.GONE, again.findViewById(R.id.az).getVisibility());
        assertEquals(again.getString(R.string.bb), text(again, R.id.b7));

        // Back-dates the press to 120001 ms ago, one millisecond past the two-minute window, so
        // the button returns.
        PrefUtil.putLong(app, "battery_cool", "cool_down_time", System.currentTimeMillis() - 2 * 60 * 1000 - 1);
        BatteryCoolActivity later = openFromMain();
        scan(later);
        assertEquals(View.VISIBLE, later.findViewById(R.id.az).getVisibility());
    }

    @Test
    public void openedByTheHealthCheckFinishesWithResult103() throws Exception {
        MainActivity main = main();
        BatteryCoolActivity.startForPhysicalExam(main, "physical_examination");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(134, started.requestCode);
        BatteryCoolActivity activity = open(started.intent);
        scan(activity);
        // Three more virtual seconds let the screen finish on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(activity.isFinishing());
        assertEquals(103, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("junk_clean_is_press_button", false));
    }

    @Test
    public void runningAppsLeaveOutThisAppAndSystemApps() throws Exception {
        installUsedApp("com.example.maps", "Maps");
        installUsedApp("com.example.system", "System");
        // Marks the stored package as a system app after install.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.system")
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : new String[]{app.getPackageName(), "com.example.system", "com.example.maps"}) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1, null);
            // The constructor was given a null package list, so it is set here to the process's
            // own package.
            process.pkgList = new String[]{pkg};
            processes.add(process);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
        final List<AppConsumptionItem> found = new ArrayList<>();
        // The presenter reports through onScanResult; the other two callbacks are ignored here.
        new BatteryInfoPresenter(DataManager.getInstance(), new BatteryInfoView() {
            @Override
            public void onScanResult(List<AppConsumptionItem> appList) {
                found.addAll(appList);
            }

            @Override
            public void onConsumptionResult(ConsumptionResult result) {
            }

            @Override
            public void onBatteryInfo(BatteryBaseInfo batteryBaseInfo) {
            }
        }).queryRunningApps(main(), true);
        // Pumps the looper with short real sleeps until the presenter answers, capped at 100
        // rounds.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Of this app, the system app and Maps, only Maps is kept.
        assertEquals(1, found.size());
        assertEquals("Maps", found.get(0).appName);
    }
}
