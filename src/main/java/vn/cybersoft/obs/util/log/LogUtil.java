/*
 * Writes a debug message to the Android log under the caller's tag.
 */
package vn.cybersoft.obs.util.log;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
