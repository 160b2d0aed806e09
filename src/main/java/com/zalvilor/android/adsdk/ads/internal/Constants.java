package com.zalvilor.android.adsdk.ads.internal;

public class Constants {
    /**
     * The SDK's version code, stored as appVersionCode with each successful config.
     */
    public static final int VERSION_CODE = 1;
}
