/*
 * Writes adapter messages to the Android log under one fixed tag, unless error is given a tag of
 * its own.
 */
package com.zalvilor.android.adsdk.ads.log;

import android.util.Log;

/**
 * The adapters' log.
 */
public class AdLogger {
    private static final String TAG = "HawkAd";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(Throwable tr) {
        // String.valueOf turns a null message into "null", so an exception without a message still
        // logs.
        Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }
}
