/*
 * Wraps the Facebook Audience Network rewarded video ad in the mediator's RewardVideoAdapter.
 * loadAd builds a RewardedVideoAd from the "placementid" entry and registers this object as its
 * listener. Each SDK callback is then relayed to getAdListener(), but only when that listener is
 * non-null. show and isAdLoaded act on the ad from the latest loadAd, so before any load show does
 * nothing and isAdLoaded returns false.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zalvilor.android.adsdk.ads.log.AdLogger;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.RewardVideoAdapter;

import java.util.Map;

public class FacebookRewardVedioAdapter extends RewardVideoAdapter implements RewardedVideoAdListener {

    private RewardedVideoAd mRewardedVideoAd;

    @Override
    public void loadAd(Context ctx,Map<String, Object> objects) {
        // The map must hold a "placementid" entry. Without it no ad is built and the listener gets
        // failure code 1 straight away, inside this call, rather than later through an SDK
        // callback.
        if(objects.containsKey("placementid")){
            String placementId = (String )objects.get("placementid");
            // A previous ad is released before it is replaced.
            if(mRewardedVideoAd!=null){
                mRewardedVideoAd.destroy();
            }
            // loadAd only starts the request; the result arrives later in onAdLoaded or onError,
            // because this adapter is the ad's listener.
            mRewardedVideoAd = new RewardedVideoAd(ctx,placementId );
            mRewardedVideoAd.setAdListener(this);
            mRewardedVideoAd.loadAd();
        }else{
            if(getAdListener()!=null){
                getAdListener().onAdFailedLoad(1);
            }
            AdLogger.error("激励视频 unid 为空");
        }

    }

    @Override
    public void show() {
        if(mRewardedVideoAd!=null){
            mRewardedVideoAd.show();
        }
    }

    @Override
    public boolean isAdLoaded() {
        return mRewardedVideoAd!=null ?mRewardedVideoAd.isAdLoaded():false;
    }

    @Override
    public boolean isUseable() {
        try {
            // Touching the class literal makes the SDK class resolve. When the SDK is absent this
            // throws NoClassDefFoundError, an Error, so it needs its own catch and the Exception
            // catch would not handle it.
            Class<RewardedVideoAd> aClass = RewardedVideoAd.class;
            return true;
        }catch (NoClassDefFoundError error){
            return false;
        } catch (Exception e) {
            AdLogger.error("没有集成 facebook 原生广告Sdk");
            return false;
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {

        if(getAdListener()!=null){
            getAdListener().onAdLoaded();
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        if(getAdListener()!=null){
            // The SDK's own error code is passed on unchanged, unlike the fixed code sent when the
            // placement id is missing.
            getAdListener().onAdFailedLoad(error.getErrorCode());
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if(getAdListener()!=null){
            getAdListener().onAdClicked();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        if(getAdListener()!=null){
            getAdListener().onRewardedVideoCompleted();
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        if(getAdListener()!=null){
            getAdListener().onAdClosed();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if(getAdListener()!=null){
            getAdListener().onAdShow();
        }
    }

    @Override
    public void onDestroy() {
        if(mRewardedVideoAd!=null){
            mRewardedVideoAd.destroy();
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.RewardVedioPlatForms.FACEBOOK.name();
    }

    @Override
    public int getSdkType() {
        return HawkAdPlatform.RewardVedioPlatForms.FACEBOOK.id;
    }
}
