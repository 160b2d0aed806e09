package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A native ad network behind the SDK. loadNativeAd hands the request on to the network's
 * loadNativeAdOfProxy; the network reports through the notify calls to the listener.
 */
public abstract class HawkNativeAdapter {
    /**
     * The native adapters' keyword filter, loaded from the stored keyWord by updateFilter.
     */
    private static volatile List<String> sFilterKeyWords = Collections.emptyList();
    private HawkNativeAdListener nativeAdListener;

    /**
     * Events of a native adapter.
     */
    public interface HawkNativeAdListener {
        void onNativeAdLoaded(Object nativeAd);

        void onNativeAdFailed(int errorCode);

        void onNativeAdClick(Object adapter);
    }

    /**
     * Loads the stored keyWord, a comma-separated list, into the filter. Empty entries are dropped.
     */
    public static void updateFilter(Context context) {
        List<String> keyWords = new ArrayList<>();
        String stored = PreferenceUtils.getString(context, "keyWord", "");
        for (String keyWord : TextUtils.split(stored, ",")) {
            if (!TextUtils.isEmpty(keyWord.trim())) {
                keyWords.add(keyWord.trim());
            }
        }
        sFilterKeyWords = keyWords;
    }

    public static List<String> getFilterKeyWords() {
        return sFilterKeyWords;
    }

    public void setNativeAdListener(HawkNativeAdListener listener) {
        nativeAdListener = listener;
    }

    public boolean loadNativeAd(Context context, Map extras) {
        return loadNativeAdOfProxy(context, extras);
    }

    protected abstract boolean loadNativeAdOfProxy(Context context, Map extras);

    protected void notifyNativeAdLoaded(Object nativeAd) {
        if (nativeAdListener != null) {
            nativeAdListener.onNativeAdLoaded(nativeAd);
        }
    }

    protected void notifyNativeAdFailed(int errorCode) {
        if (nativeAdListener != null) {
            nativeAdListener.onNativeAdFailed(errorCode);
        }
    }

    protected void notifyNativeAdClick(Object adapter) {
        if (nativeAdListener != null) {
            nativeAdListener.onNativeAdClick(adapter);
        }
    }

    public abstract boolean registerViewForInteraction(View view);

    public abstract void unregisterView();

    public abstract Object getHawkNativeAd();

    public abstract HawkAdPlatform.NativePlatForms getPlatForm();

    public abstract String getSdkName();

    /**
     * Digits that tell the loaded ad apart, or null with none loaded.
     */
    public abstract String generateDigits();

    public abstract boolean isUseable();

    public abstract void onDestroy();
}
