/*
 * Converts a millisecond count to whole seconds, truncating toward zero.
 */
package com.ralsadex.batterysaver.utils;

public class TimeUtils {
    public static int toSeconds(long millis) {
        return (int) (millis / 1000);
    }
}
