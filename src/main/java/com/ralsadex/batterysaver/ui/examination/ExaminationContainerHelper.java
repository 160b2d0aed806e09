package com.ralsadex.batterysaver.ui.examination;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.battery.manager.batterysaver.R;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkMediatorAdSize;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub.MoPubAdapter;

/**
 * The banner of the battery health check. It is requested when the screen opens and shown in the
 * screen's container once every item is resolved.
 */
public class ExaminationContainerHelper {

    private static ExaminationContainerHelper instance;

    private MoPubAdapter adapter;

    private ViewGroup container;

    private boolean loaded;

    public static synchronized ExaminationContainerHelper getInstance() {
        if (instance == null) {
            instance = new ExaminationContainerHelper();
        }
        return instance;
    }

    /**
     * Requests a 320x50 banner through the SDK's MoPub adapter for the given container.
     */
    public void attach(Activity activity, ViewGroup container) {
        this.container = container;
        loaded = false;
        adapter = new MoPubAdapter();
        Bundle serverParameters = new Bundle();
        serverParameters.putString("adUnitId", activity.getString(R.string.mopub_examination_banner_id));
        adapter.requestBannerAd(activity, new HawkAdapterListener() {
            @Override
            public void onAdLoaded(Object ad) {
                loaded = true;
            }

            @Override
            public void onAdFailedToLoad(Object ad, int errorCode) {
            }

            @Override
            public void onAdOpened(Object ad) {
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
        }, serverParameters, new HkMediatorAdSize(320, 50), new HawkAdRequest(), null);
    }

    /**
     * Puts the banner into the container, if it has loaded.
     */
    public void onAllResolved() {
        if (adapter != null && loaded) {
            container.addView(adapter.getBannerView());
        }
    }

    /**
     * Destroys the banner and lets go of the screen.
     */
    public void detach() {
        if (adapter != null) {
            adapter.onDestroy();
        }
        adapter = null;
        container = null;
        loaded = false;
    }
}
