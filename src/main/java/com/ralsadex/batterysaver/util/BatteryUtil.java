/*
 * Reads the display's height in pixels from the context's resources.
 */
package com.ralsadex.batterysaver.util;

import android.content.Context;

public class BatteryUtil {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
