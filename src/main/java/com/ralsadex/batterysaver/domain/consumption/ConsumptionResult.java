/*
 * Holds the list of apps, each with icon, name and package, found to have used the battery.
 * getAppList returns the list itself, so a producer fills it by adding AppEntry objects through
 * that getter.
 */
package com.ralsadex.batterysaver.domain.consumption;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that used the battery in a period.
 */
public class ConsumptionResult {
    private final List<AppEntry> appList = new ArrayList<>();

    public List<AppEntry> getAppList() {
        return appList;
    }

    public static class AppEntry {
        private final Drawable icon;
        private final String appName;
        private final String packageName;

        public AppEntry(Drawable icon, String appName, String packageName) {
            this.icon = icon;
            this.appName = appName;
            this.packageName = packageName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
