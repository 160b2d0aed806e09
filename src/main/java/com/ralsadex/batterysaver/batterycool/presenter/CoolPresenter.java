/*
 * Loads the cooler's result-page interstitial with MoPubAdapter and shows it at most once. init
 * creates the adapter and starts the request, using the ad unit id from resources, and it must run
 * first: onResultShown, resume and destroy all do nothing while the adapter is null. The listener
 * only logs loads, failures and opens. release drops the adapter and the activity, so every later
 * call does nothing.
 */
package com.ralsadex.batterysaver.batterycool.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.battery.manager.batterysaver.R;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub.MoPubAdapter;

import vn.cybersoft.obs.util.log.LogUtil;

/**
 * The cooler's result page interstitial, through the ad SDK's MoPub adapter. It is shown once,
 * when the result shows and the ad has loaded.
 */
public class CoolPresenter {
    private Activity activity;
    private MoPubAdapter adapter;
    private boolean shown;

    public CoolPresenter(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        adapter = new MoPubAdapter();
        adapter.setHawkAdapterListener(new HawkAdapterListener() {
            @Override
            public void onAdLoaded(Object ad) {
                LogUtil.debug("cool", "interstitial loaded");
            }

            @Override
            public void onAdFailedToLoad(Object ad, int errorCode) {
                LogUtil.debug("cool", "interstitial failed: " + errorCode);
            }

            @Override
            public void onAdOpened(Object ad) {
                LogUtil.debug("cool", "interstitial shown");
            }

            @Override
            public void onAdClicked(Object ad) {
            }

            @Override
            public void onAdClosed(Object ad) {
            }

            @Override
            public void onAdLeftApplication(Object ad) {
            }
        });
        Bundle serverParameters = new Bundle();
        serverParameters.putString("adUnitId", activity.getString(R.string.mopub_result_interstitial_id));
        adapter.requestInterstitialAd(activity, serverParameters, new HawkAdRequest(), null);
    }

    /**
     * Called on every frame of the result animation.
     */
    public void onResultShown() {
        // Because this runs on every animation frame, the checks keep it cheap until the ad has
        // loaded.
        if (!shown && adapter != null && adapter.isLoaded()) {
            // shown comes from showInterstitial's result, so a show that returns false is tried
            // again on the next frame.
            shown = adapter.showInterstitial();
        }
    }

    public void resume() {
        if (adapter != null) {
            adapter.onResume();
        }
    }

    public void destroy() {
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    public void release() {
        // Clearing both references lets the activity be collected, and it turns the other methods
        // into no-ops through their null checks.
        adapter = null;
        activity = null;
    }
}
