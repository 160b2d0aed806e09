package com.ralsadex.batterysaver.ui.consumption;

import android.graphics.drawable.Drawable;

/**
 * An app that uses the battery.
 */
public class AppConsumptionItem {
    public Drawable icon;
    public String appName;
    public String packageName;
}
