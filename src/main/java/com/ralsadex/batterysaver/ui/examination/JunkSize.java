package com.ralsadex.batterysaver.ui.examination;

import java.util.Locale;

/**
 * A size in bytes for display: a number and its unit, e.g. 1572864 gives "1.5" and "MB". Below
 * 1 KB the number is the whole bytes, e.g. "512" and "B".
 */
public class JunkSize {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    private final String size;
    private final String unit;

    public JunkSize(long bytes) {
        double value = bytes;
        int index = 0;
        while (value >= 1024 && index < UNITS.length - 1) {
            value /= 1024;
            index++;
        }
        size = index == 0 ? String.valueOf(bytes) : String.format(Locale.US, "%.1f", value);
        unit = UNITS[index];
    }

    public String getSize() {
        return size;
    }

    public String getUnit() {
        return unit;
    }
}
