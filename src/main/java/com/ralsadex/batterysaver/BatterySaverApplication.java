package com.ralsadex.batterysaver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ralsadex.batterysaver.domain.battery.BatteryBaseInfo;
import com.ralsadex.batterysaver.utils.DataManager;

/**
 * The app. At start it listens for the system's battery status and posts each one into the
 * data manager as a {@link BatteryBaseInfo}.
 */
public class BatterySaverApplication extends Application {
    private static BatterySaverApplication instance;

    private int totalCapacity = -1;

    public static BatterySaverApplication getInstance() {
        return instance;
    }

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (totalCapacity < 0) {
                totalCapacity = BatteryBaseInfo.readTotalCapacity(context);
            }
            // The broadcast gives the temperature in tenths of a degree.
            DataManager.getInstance().post(new BatteryBaseInfo(
                    intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0),
                    intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100),
                    intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f,
                    totalCapacity));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
