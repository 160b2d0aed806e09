/*
 * Checks whether a package is installed by asking the package manager for its info.
 */
package com.zalvilor.android.adsdk.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * True when the package manager knows the package.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup throws this for an unknown name, so it stands for the false answer.
            return false;
        }
    }
}
