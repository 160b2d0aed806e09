package com.zalvilor.android.adsdk.ads.mediator.iadapter;

/**
 * Events of a banner or interstitial adapter. Each one carries the adapter that raised it.
 */
public interface HawkAdapterListener {
    void onAdLoaded(Object adapter);

    void onAdFailedToLoad(Object adapter, int errorCode);

    void onAdOpened(Object adapter);

    void onAdClicked(Object adapter);

    void onAdClosed(Object adapter);

    void onAdLeftApplication(Object adapter);
}
