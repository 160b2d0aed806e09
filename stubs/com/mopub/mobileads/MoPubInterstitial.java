// A plain stand-in for the MoPub SDK's MoPubInterstitial, written for this repo from the adapter
// that calls it; not the real SDK class. It serves no network ad: a load with an ad unit id
// succeeds, and show only reports the events of a shown and dismissed ad.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * An interstitial for one ad unit, shown over an Activity. Events arrive on the main thread.
 */
public class MoPubInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    /**
     * Events of a MoPubInterstitial.
     */
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored by this stand-in.
     */
    public void setTesting(boolean testing) {
    }

    /**
     * Ignored by this stand-in.
     */
    public void setKeywords(String keywords) {
    }

    /**
     * Ready, or failed with INVALID_REQUEST when the ad unit id is empty.
     */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.INVALID_REQUEST);
                } else {
                    ready = true;
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * A ready ad is used up: shown, then dismissed. Without one, false.
     */
    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialShown(MoPubInterstitial.this);
                    listener.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
