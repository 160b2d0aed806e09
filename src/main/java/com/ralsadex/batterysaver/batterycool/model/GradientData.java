package com.ralsadex.batterysaver.batterycool.model;

/**
 * A vertical gradient from the top colour to the bottom colour, starting startOffset pixels below
 * the top of the view.
 */
public class GradientData {
    public final int topColor;
    public final int bottomColor;
    public final int startOffset;

    public GradientData(int topColor, int bottomColor, int startOffset) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        this.startOffset = startOffset;
    }
}
