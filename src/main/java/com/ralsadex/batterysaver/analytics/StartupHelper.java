package com.ralsadex.batterysaver.analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * Analytics: each event is recorded with its extras in the log, under the tag "Analytics".
 */
public class StartupHelper {
    public static void logEvent(String event, Bundle extras) {
        StringBuilder text = new StringBuilder(event);
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        Log.i("Analytics", text.toString());
    }
}
