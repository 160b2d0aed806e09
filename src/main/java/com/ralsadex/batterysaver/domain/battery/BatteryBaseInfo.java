package com.ralsadex.batterysaver.domain.battery;

import android.content.Context;

/**
 * One battery status: level of scale, temperature in ℃ and the battery's total capacity in mAh.
 */
public class BatteryBaseInfo {
    private final int level;
    private final int scale;
    private final float temperature;
    private final int totalCapacity;

    public BatteryBaseInfo(int level, int scale, float temperature, int totalCapacity) {
        this.level = level;
        this.scale = scale;
        this.temperature = temperature;
        this.totalCapacity = totalCapacity;
    }

    public int getLevel() {
        return level;
    }

    public int getScale() {
        return scale;
    }

    public float getTemperature() {
        return temperature;
    }

    public int getTotalCapacity() {
        return totalCapacity;
    }

    /**
     * The capacity from the system's power profile, or 0 where it can't be read.
     */
    public static int readTotalCapacity(Context context) {
        try {
            Object profile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
            return (int) (double) (Double) profile.getClass().getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            return 0;
        }
    }
}
