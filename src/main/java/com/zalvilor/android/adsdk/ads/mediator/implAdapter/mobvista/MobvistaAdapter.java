/*
 * Adapts a Mintegral interstitial to the mediator's InterstitialAdapter. requestInterstitialAd
 * builds a handler for the "placementid" server parameter and starts a preload. The SDK then
 * answers through the InterstitialListener methods here, which relay load, open, click and close
 * events to the Hawk adapter listener. If requestInterstitialAd has not run, showInterstitial
 * returns false.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.mobvista;

import android.content.Context;
import android.os.Bundle;

import com.zalvilor.android.adsdk.ads.log.AdLogger;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.InterstitialAdapter;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;

import java.util.HashMap;

/**
 * Interstitial adapter built on the Mintegral handler. The isLoaded field is set by the SDK's load
 * callbacks below and cleared once the ad is shown.
 */
public class MobvistaAdapter extends InterstitialAdapter implements InterstitialListener {
    private MTGInterstitialHandler mInterstitialHandler;
    private boolean isLoaded = false;

    @Override
    public void requestInterstitialAd(Context context, Bundle serverParameters, HawkAdRequest mediationAdRequest, Bundle customEventExtras) {
        HashMap map = new HashMap();
        // The mediator passes the id as "placementid", but the Mintegral handler reads it as
        // "unit_id". If the Bundle has no entry, null is put into the map.
        map.put("unit_id", (String) serverParameters.get("placementid"));
        mInterstitialHandler = new MTGInterstitialHandler(context, map);
        mInterstitialHandler.setInterstitialListener(this);
        mInterstitialHandler.preload();
    }

    @Override
    public boolean showInterstitial() {
        if (mInterstitialHandler != null) {
            // True only means that show was requested. Whether the ad appeared is reported later
            // through onInterstitialShowSuccess or onInterstitialShowFail.
            mInterstitialHandler.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getSdkType() {
        return HawkAdPlatform.PlatForms.MOBVISTA.id;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.PlatForms.MOBVISTA.name();
    }

    @Override
    public boolean isUseable() {
        try {
            // Resolving the class literal fails with NoClassDefFoundError when the Mintegral SDK
            // is absent, so this acts as a check that the SDK is present.
            Class<MTGInterstitialHandler> aClass = MTGInterstitialHandler.class;
            return true;
        } catch (Exception e) {
            return false;
        }catch (NoClassDefFoundError error) {
            return false;
        }

    }

    @Override
    public void onInterstitialLoadSuccess() {
        // With no listener attached the method returns early, and then isLoaded is not updated
        // either; the same holds for the fail and show callbacks below.
        if (getHawkAdapterListener() == null) {
            return;
        }
        isLoaded = true;
        getHawkAdapterListener().onAdLoaded(MobvistaAdapter.this);
    }

    @Override
    public void onInterstitialLoadFail(String errorMsg) {
        if (getHawkAdapterListener() == null) {
            return;
        }
        isLoaded = false;
        AdLogger.error("Mobvista Interstitial ErrorMsg: " + errorMsg);
        // The SDK's message only goes to the log; the mediator gets the fixed code 3 whatever the
        // message says.
        getHawkAdapterListener().onAdFailedToLoad(MobvistaAdapter.this, 3);
    }

    @Override
    public void onInterstitialShowSuccess() {
        if (getHawkAdapterListener() == null) {
            return;
        }
        // A shown ad is used up.
        isLoaded = false;
        getHawkAdapterListener().onAdOpened(MobvistaAdapter.this);
    }

    @Override
    public void onInterstitialShowFail(String errorMsg) {
        // A show failure only reaches the log: no listener is told, and isLoaded keeps its current
        // value.
        AdLogger.error("Mobvista Interstitial Show Fail, ErrorMsg: " + errorMsg);
    }

    @Override
    public void onInterstitialClosed() {
        if (getHawkAdapterListener() == null) {
            return;
        }
        getHawkAdapterListener().onAdClosed(MobvistaAdapter.this);
    }

    @Override
    public void onInterstitialAdClick() {
        if (getHawkAdapterListener() == null) {
            return;
        }
        getHawkAdapterListener().onAdClicked(MobvistaAdapter.this);
        // A click is reported twice, first as a click and then as leaving the application, in that
        // order.
        getHawkAdapterListener().onAdLeftApplication(MobvistaAdapter.this);
    }
}
