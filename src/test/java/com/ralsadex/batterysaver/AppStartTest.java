/*
 * Robolectric tests of app start-up: a sticky battery broadcast reaching a later DataManager
 * subscriber, the main screen's launcher buttons, radar callback order against a settable scan
 * time, and colour blending. The tests advance the main looper by hand with idle and idleFor so
 * queued and timed work runs.
 */
package com.ralsadex.batterysaver;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.battery.manager.batterysaver.R;
import com.ralsadex.batterysaver.batterycool.BatteryCoolActivity;
import com.ralsadex.batterysaver.batterycool.ColorInterpolator;
import com.ralsadex.batterysaver.batterycool.weidget.RadarScanView;
import com.ralsadex.batterysaver.domain.battery.BatteryBaseInfo;
import com.ralsadex.batterysaver.ui.examination.BatteryExaminationActivity;
import com.ralsadex.batterysaver.ui.main.MainActivity;
import com.ralsadex.batterysaver.utils.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void batteryBroadcastReachesALaterSubscriber() {
        Application app = RuntimeEnvironment.getApplication();
        // The running Application must be the same object that the app's static getInstance
        // returns.
        assertSame(app, BatterySaverApplication.getInstance());
        // Temperature is in tenths of a degree, so 365 stands for 36.5.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        // Idling runs the queued delivery, so the app's receiver has handled the broadcast before
        // anyone subscribes.
        shadowOf(Looper.getMainLooper()).idle();

        final List<BatteryBaseInfo> seen = new ArrayList<>();
        // first() takes one value after subscribing late, so the last battery info must be handed
        // to new subscribers.
        DataManager.getInstance().toObservable(BatteryBaseInfo.class).first()
                .subscribe(new rx.functions.Action1<BatteryBaseInfo>() {
                    @Override
                    public void call(BatteryBaseInfo info) {
                        seen.add(info);
                    }
                });
        // Checked right after subscribe, so the value must arrive synchronously during
        // subscription.
        assertEquals(1, seen.size());
        assertEquals(40, seen.get(0).getLevel());
        assertEquals(100, seen.get(0).getScale());
        assertEquals(36.5f, seen.get(0).getTemperature(), 0.001f);
    }

    @Test
    public void launcherButtonsOpenCoolerAndHealthCheck() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_cool).performClick();
        assertEquals(BatteryCoolActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_examination).performClick();
        Intent health = shadowOf(main).getNextStartedActivity();
        assertEquals(BatteryExaminationActivity.class.getName(), health.getComponent().getClassName());
        // The health check must be told it was opened from the home page.
        assertEquals("page_home", health.getStringExtra("key_entry"));
    }

    @Test
    public void radarTurnsUntilScanTimeThenEndsFromZeroAndStops() {
        final List<String> calls = new ArrayList<>();
        RadarScanView radar = new RadarScanView(RuntimeEnvironment.getApplication(), null);
        radar.setScanListener(new RadarScanView.ScanListener() {
            @Override
            public void onScanStart() {
                calls.add("start");
            }

            @Override
            public void onScanning(float progress) {
                assertTrue(progress >= 0 && progress <= 1);
                // onScanning fires many times; only its first call is recorded, so the list shows
                // order, not count.
                if (!calls.contains("scanning")) {
                    calls.add("scanning");
                }
            }

            @Override
            public void onScanEnding(float progress) {
                if (!calls.contains("ending")) {
                    assertEquals(0f, progress, 0f);
                    calls.add("ending");
                }
            }

            @Override
            public void onScanStop() {
                calls.add("stop");
            }
        });
        radar.startScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds pass with only start reported, before any scan time has been set.
        assertEquals(List.of("start"), calls);

        // With 6000 ms set and 5 s gone, another 500 ms reaches 5.5 s, still inside the scan, so
        // scanning begins.
        radar.setScanTime(6000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("start", "scanning"), calls);
        // Two more seconds reach 7.5 s, past 6 s, so ending starts from 0 and stop follows within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("start", "scanning", "ending", "stop"), calls);
    }

    @Test
    public void colourBlendMovesEachChannel() {
        assertEquals(0xFF102030, ColorInterpolator.evaluate(0f, 0xFF102030, 0x00F0E0D0));
        assertEquals(0x00F0E0D0, ColorInterpolator.evaluate(1f, 0xFF102030, 0x00F0E0D0));
        // Every channel goes from 255 to 0 or from 0 to 255; halfway is 127.5, and the expected
        // 0x7F shows it is truncated, not rounded.
        assertEquals(0x7F7F7F7F, ColorInterpolator.evaluate(0.5f, 0xFF000000, 0x00FFFFFF));
    }
}
