/*
 * Stores whether smart charge is on, in the private preferences file "battery_settings"; it reads
 * as false until it has been set.
 */
package com.ralsadex.batterysaver.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's battery settings, stored.
 */
public class BatterySettings {
    private static final String KEY_SMART_CHARGE = "smart_charge";

    private final SharedPreferences prefs;

    public BatterySettings(Context context) {
        prefs = context.getSharedPreferences("battery_settings", Context.MODE_PRIVATE);
    }

    public boolean isSmartChargeEnabled() {
        return prefs.getBoolean(KEY_SMART_CHARGE, false);
    }

    public void setSmartChargeEnabled(boolean enabled) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putBoolean(KEY_SMART_CHARGE, enabled).apply();
    }
}
