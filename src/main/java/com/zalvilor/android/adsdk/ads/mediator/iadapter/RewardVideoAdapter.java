package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;

import java.util.Map;

/**
 * A rewarded video ad network behind the SDK. Load results and show events go to the listener set
 * with setAdListener.
 */
public abstract class RewardVideoAdapter {
    private RewardVideoAdListener adListener;

    /**
     * Events of a rewarded video adapter.
     */
    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailedLoad(int errorCode);

        void onAdClicked();

        void onAdShow();

        void onRewardedVideoCompleted();

        void onAdClosed();
    }

    public RewardVideoAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(RewardVideoAdListener listener) {
        adListener = listener;
    }

    public abstract void loadAd(Context context, Map<String, Object> serverParameters);

    public abstract void show();

    public abstract boolean isAdLoaded();

    public abstract String getSdkName();

    public abstract int getSdkType();

    public abstract boolean isUseable();

    public abstract void onDestroy();
}
