package com.zalvilor.android.adsdk.ads.nativ;

public class NativeConstants {
    /**
     * Extras key of a native request: Boolean, true to take images as urls.
     */
    public static final String IMG_URL_MODE_KEY = "img_url_mode";
}
