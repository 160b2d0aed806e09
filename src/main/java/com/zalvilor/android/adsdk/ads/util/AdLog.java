/*
 * Writes SDK messages to the Android log under one fixed tag at debug, info or error level.
 */
package com.zalvilor.android.adsdk.ads.util;

import android.util.Log;

import java.util.Locale;

/**
 * The SDK's log. Formats take their arguments as in String.format.
 */
public class AdLog {
    private static final String TAG = "AdSdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(Throwable tr, String format, Object... args) {
        // Locale.US keeps numbers in ASCII digits whatever the device locale, so %d output reads
        // the same everywhere.
        Log.d(TAG, String.format(Locale.US, format, args), tr);
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, String.format(Locale.US, format, args));
    }

    public static void error(Throwable tr) {
        Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }
}
