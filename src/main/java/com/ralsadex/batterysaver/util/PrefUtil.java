/*
 * Reads and writes single long values in a private SharedPreferences file named by the caller;
 * putLong uses apply, so the disk write is asynchronous but getLong sees the value at once.
 */
package com.ralsadex.batterysaver.util;

import android.content.Context;

/**
 * Long values in a named preferences file.
 */
public class PrefUtil {
    public static long getLong(Context context, String file, String key, long defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
