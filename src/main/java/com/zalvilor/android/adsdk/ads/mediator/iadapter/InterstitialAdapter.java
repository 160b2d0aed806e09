/*
 * Base for interstitial networks: it keeps one listener that subclasses fetch with
 * getHawkAdapterListener, and leaves loading, showing, load state, identity and cleanup to them.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;
import android.os.Bundle;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;

/**
 * An interstitial ad network behind the SDK. Load results and show events go to the listener set
 * with setHawkAdapterListener.
 */
public abstract class InterstitialAdapter {
    /**
     * Null until setHawkAdapterListener is called, and a later call replaces the earlier listener;
     * the base class never checks it, so a subclass that reports to it needs it set first.
     */
    private HawkAdapterListener hawkAdapterListener;

    public HawkAdapterListener getHawkAdapterListener() {
        return hawkAdapterListener;
    }

    public void setHawkAdapterListener(HawkAdapterListener listener) {
        hawkAdapterListener = listener;
    }

    public abstract void requestInterstitialAd(Context context, Bundle serverParameters,
                                               HawkAdRequest mediationAdRequest, Bundle customEventExtras);

    public abstract boolean showInterstitial();

    public abstract boolean isLoaded();

    public abstract String getSdkName();

    public abstract int getSdkType();

    public abstract boolean isUseable();

    public abstract void onDestroy();
}
