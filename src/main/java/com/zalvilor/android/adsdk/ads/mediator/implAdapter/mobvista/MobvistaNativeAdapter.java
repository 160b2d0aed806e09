/*
 * Loads one Mintegral native ad campaign for the mediator's HawkNativeAdapter and exposes it for
 * rendering. loadNativeAdOfProxy stores the context, extras and placement id, then calls loadAd,
 * which builds the MtgNativeHandler on first use and starts a load. The result arrives in
 * onAdLoaded, which keeps the first campaign and notifies the base class, or in onAdLoadError.
 * registerViewForInteraction, getHawkNativeAd and generateDigits all read that stored campaign, so
 * they have an effect only after a successful load.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.mobvista;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.zalvilor.android.adsdk.ads.log.AdLogger;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.util.DigestUtil;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.nativ.NativeConstants;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.List;
import java.util.Map;

public class MobvistaNativeAdapter extends HawkNativeAdapter implements NativeListener.NativeAdListener {
    private MtgNativeHandler mNativeHandle;
    private Context mContext;
    /**
     * 请求广告参数
     */
    private Map mExtras;
    /**
     * 广告id
     */
    private String mPlacementId;
    private Campaign mCampaign;
    private boolean imgUrlMode = true;
    private boolean videoSupport = true;
    private int mRequestAdSize = 1;

    @Override
    protected boolean loadNativeAdOfProxy(@NonNull Context context, @NonNull Map extras) {

        mContext = context;
        mExtras = extras;
        // The extras must hold a Boolean under IMG_URL_MODE_KEY. If the entry is missing, unboxing
        // null throws a NullPointerException here, before loadAd's catch can handle it.
        imgUrlMode = (Boolean) mExtras.get(NativeConstants.IMG_URL_MODE_KEY);
        mPlacementId = (String) mExtras.get("placementid");
        mRequestAdSize = 1;
        return loadAd();
    }

    public boolean loadAd() {
        try {

            AdLogger.debug("loadAd.......");
            // These properties reach the SDK only when the handler is first built. Later calls
            // reuse that handler and simply call load again.
            Map<String, Object> properties = MtgNativeHandler.getNativeProperties(mPlacementId);
            properties.put("videoSupport", this.videoSupport);
            properties.put("ad_num", this.mRequestAdSize);
            if (this.mNativeHandle == null) {
                this.mNativeHandle = new MtgNativeHandler(properties, this.mContext);
                this.mNativeHandle.setAdListener(this);
            }
            this.mNativeHandle.load();
        } catch (Throwable e) {
            AdLogger.logException(e);
            notifyNativeAdFailed(0);
            return false;
        }
        return true;
    }

    @Override
    public boolean registerViewForInteraction(View view) {
        if (view == null) {
            return false;
        }
        // Until a campaign has loaded, the view is not registered, yet the method still returns
        // true. Only a null view gives false.
        if (mNativeHandle != null && mCampaign != null) {
            mNativeHandle.registerView(view, mCampaign);
        }
        return true;
    }

    @Override
    public void unregisterView() {
        if (this.mNativeHandle != null && this.mCampaign != null) {
        }
    }

    @Override
    public Object getHawkNativeAd() {
        return mCampaign;
    }

    @Override
    public HawkAdPlatform.NativePlatForms getPlatForm() {
        return HawkAdPlatform.NativePlatForms.MOBVISTA;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.NativePlatForms.MOBVISTA.name();
    }

    @Override
    public void onDestroy() {
        if (this.mNativeHandle != null)
            this.mNativeHandle.release();
    }

    @Override
    public String generateDigits() {
        if (mCampaign != null) {
            // The digest is taken from the campaign's app name. String.valueOf turns a null name
            // into the text "null", so a digest is still produced.
            return DigestUtil.digest(String.valueOf(mCampaign.getAppName()));
        } else
            return null;
    }

    @Override
    public boolean isUseable() {
        try {
            Class<MtgNativeHandler> handlerClass = MtgNativeHandler.class;
            return true;
        } catch (NoClassDefFoundError error) {
            return false;
        } catch (Exception e) {
            AdLogger.error("没有集成 Mobvista 原生广告Sdk");
            return false;
        }
    }

    @Override
    public void onAdLoaded(List<Campaign> list, int i) {
        AdLogger.debug("onAdLoaded.......");
        // Only the first campaign is kept, which matches the ad_num of 1 sent with the request. An
        // empty list would make get(0) throw IndexOutOfBoundsException.
        mCampaign = list.get(0);
        notifyNativeAdLoaded(mCampaign);
    }

    @Override
    public void onAdLoadError(String errorMsg) {
        AdLogger.error("mobvista error :" +  errorMsg);
        // The SDK's message only goes to the log; the base class gets the fixed code 3.
        notifyNativeAdFailed(3);
    }

    @Override
    public void onAdClick(Campaign campaign) {
        notifyNativeAdClick(this);
    }

    @Override
    public void onLoggingImpression(int i) {
        AdLogger.debug("mobvista onLoggingImpression ");
    }

    @Override
    public void onAdFramesLoaded(List<Frame> list) {

    }
}
