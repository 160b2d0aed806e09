/*
 * Blends two ARGB colours channel by channel. For example, fraction 0.5 from 0xFF000000 to
 * 0xFFFFFFFF gives 0xFF7F7F7F, because each RGB channel becomes 127.5 truncated to 127.
 */
package com.ralsadex.batterysaver.batterycool;

/**
 * Blends two ARGB colours channel by channel.
 */
public class ColorInterpolator {
    public static int evaluate(float fraction, int from, int to) {
        int color = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            // Masking with 0xff after the shift drops the sign extension, so the alpha channel
            // (shift 24) still reads as 0 to 255.
            int a = (from >> shift) & 0xff;
            int b = (to >> shift) & 0xff;
            color |= ((int) (a + (b - a) * fraction) & 0xff) << shift;
        }
        return color;
    }
}
