/*
 * Serves both MoPub banners and MoPub interstitials from one adapter object, as an
 * InterstitialAdapter that also implements BannerAdapter. requestBannerAd builds a MoPubView sized
 * from the requested ad size and reports through an MBannerListener bound to the listener passed
 * in. requestInterstitialAd builds a MoPubInterstitial and reports through
 * MediationInterstitialListener to getHawkAdapterListener(). Both requests read the "adUnitId"
 * server parameter and send the keyword string from getKeywords. The inner listeners turn MoPub
 * callbacks, including error codes, into mediator calls, and onDestroy releases whichever ad
 * objects exist.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvilor.android.adsdk.ads.log.AdLogger;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkMediatorAdSize;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BannerAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.InterstitialAdapter;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

public final class MoPubAdapter extends InterstitialAdapter implements BannerAdapter {
    private final static String TAG = "MoPubAdapter";
    /**
     * Always the first part of the keyword string sent to MoPub, ahead of any targeting fields.
     */
    private final static String MOPUB_NATIVE_CEVENT_VERSION = "tp=dfp_custom_1.0";
    private MoPubView mMoPubView;
    private MoPubInterstitial mMoPubInterstitial;


    /**
     * These two methods report the classes used for extra and server parameters; neither class is
     * created here.
     */
    public Class<MoPubExtras> getAdditionalParametersType() {
        return MoPubExtras.class;
    }

    public Class<MoPubServerParameters> getServerParametersType() {
        return MoPubServerParameters.class;
    }

    @Override
    public void requestBannerAd(Context context, HawkAdapterListener listener, Bundle serverParameters, HkMediatorAdSize adSize, HawkAdRequest mediationAdRequest, Bundle customEventExtras) {

        AdLogger.debug("requestBannerAd:---> 开始请求MoPub广告 ");
        mMoPubView = new MoPubView(context);
        // The banner view's layout size is set in pixels, computed from the requested ad size for
        // this context.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                adSize.getWidthInPixels(context), adSize.getHeightInPixels(context));
        mMoPubView.setLayoutParams(layoutParams);
        mMoPubView.setBannerAdListener(new MBannerListener(listener));

        mMoPubView.setAdUnitId(serverParameters.getString("adUnitId"));

        // With autorefresh off, the view keeps the ad from this request, and each new banner needs
        // another requestBannerAd call.
        mMoPubView.setAutorefreshEnabled(false);
        if (mediationAdRequest.isTesting()) {
            mMoPubView.setTesting(true);
        }
        if (mediationAdRequest.getLocation() != null) {
            mMoPubView.setLocation(mediationAdRequest.getLocation());
        }
        // Banner and interstitial requests get the same keyword string for the same request,
        // because both come from getKeywords.
        mMoPubView.setKeywords(getKeywords(mediationAdRequest));
        mMoPubView.loadAd();
    }

    @Override
    public void requestInterstitialAd(Context context, Bundle serverParameters, HawkAdRequest mediationAdRequest, Bundle customEventExtras) {
        try {
            // The context is cast to Activity because the MoPubInterstitial constructor takes one.
            // Any other context throws ClassCastException, and the catch turns that into failure
            // code 2001.
            mMoPubInterstitial = new MoPubInterstitial((Activity) context, serverParameters.getString("adUnitId"));
            mMoPubInterstitial.setInterstitialAdListener(new MediationInterstitialListener());
            if (mediationAdRequest.isTesting()) {
                mMoPubInterstitial.setTesting(true);
            }
            mMoPubInterstitial.setKeywords(getKeywords(mediationAdRequest));
            mMoPubInterstitial.load();
        } catch (Throwable e) {
            // Any failure while setting up or starting the load, including a missing SDK class,
            // reaches the listener as code 2001 instead of through an SDK callback.
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdFailedToLoad(MoPubAdapter.this, 2001);
            }
            AdLogger.logException(e);
        }
    }

    private String getKeywords(HawkAdRequest mediationAdRequest) {
        // Each targeting field is added as ",key:value" only when it is non-null. For example, age
        // 30 with no birthday and no gender gives "tp=dfp_custom_1.0,m_age:30"; with no fields at
        // all, only the prefix is sent.
        return MOPUB_NATIVE_CEVENT_VERSION +
                (mediationAdRequest.getAgeInYears()!=null ? (",m_age:" + mediationAdRequest.getAgeInYears()) : "") +
                (mediationAdRequest.getBirthday()!= null ? (",m_birthday:" + mediationAdRequest.getBirthday()) : "") +
                (mediationAdRequest.getGender()!=null ? (",m_gender:" + mediationAdRequest.getGender()) : "");
    }

    @Override
    public void onDestroy() {
        // Each object is destroyed and its field set to null, so after this call isLoaded returns
        // false and getBannerView returns null.
        if (mMoPubView != null) {
            mMoPubView.destroy();
            mMoPubView = null;
        }
        if(mMoPubInterstitial!=null){
            mMoPubInterstitial.destroy();
            mMoPubInterstitial = null;
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    public View getBannerView() {
        return mMoPubView;
    }

    @Override
    public boolean showInterstitial() {
        // show is tried only while the interstitial reports ready, and its own result is returned,
        // so false can mean not ready or a failed show.
        if(mMoPubInterstitial.isReady())
            return mMoPubInterstitial.show();
        else
        return false;
    }

    @Override
    public boolean isLoaded() {
        // Readiness is logged at error level on every call. The result comes straight from MoPub,
        // because this adapter keeps no loaded flag.
        AdLogger.error(TAG, "mMoPubInterstitial==" + (mMoPubInterstitial != null && mMoPubInterstitial.isReady()));
        return mMoPubInterstitial != null ?  mMoPubInterstitial.isReady():false;
    }

    @Override
    public int getSdkType() {
        return HawkAdPlatform.PlatForms.MOPUB.id;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.PlatForms.MOPUB.name();
    }

    @Override
    public boolean isUseable() {
        try {
            // Both class literals must resolve; if either SDK class is absent,
            // NoClassDefFoundError leads to false.
            Class<MoPubView> viewClass = MoPubView.class;
            Class<MoPubInterstitial> interstitialClass = MoPubInterstitial.class;
            return true;
        } catch (Exception e) {
            AdLogger.debug("MobPub 未找到相应平台");
            return false;
        } catch (NoClassDefFoundError error) {
            return false;
        }
    }

    /**
     * Relays interstitial events to getHawkAdapterListener(), which is looked up again in every
     * callback instead of being stored.
     */
    private class MediationInterstitialListener implements MoPubInterstitial.InterstitialAdListener {

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {

            AdLogger.debug("onInterstitialLoaded。。。");

            if (getHawkAdapterListener() != null) {

                getHawkAdapterListener().onAdLoaded(MoPubAdapter.this);
            }

        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            // The warning is logged even when no listener is attached; only the relay is skipped.
            AdLogger.warn(getSdkName() + "平台广告加载失败, 失败原因 : " + errorCode.toString());
            if (getHawkAdapterListener() == null) {
                return;
            }
            // map the MoPub error by its ordinal to a mediator error code
            int ordinal = errorCode.ordinal();
            // The mapping depends on the enum's position, not its name: ordinal 7 gives code 2,
            // ordinal 1 gives 3, ordinal 2 gives 1, and any other ordinal gives 0. For example, an
            // error with ordinal 2 reaches the listener as onAdFailedToLoad(this, 1).
            if (ordinal != 7) {
                switch (ordinal) {
                    case 1:
                        getHawkAdapterListener().onAdFailedToLoad(MoPubAdapter.this, 3);
                        break;
                    case 2:
                        getHawkAdapterListener().onAdFailedToLoad(MoPubAdapter.this, 1);
                        break;
                    default:
                        getHawkAdapterListener().onAdFailedToLoad(MoPubAdapter.this, 0);
                        break;
                }
            } else {
                getHawkAdapterListener().onAdFailedToLoad(MoPubAdapter.this, 2);
            }
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {

            AdLogger.debug("onInterstitialLoaded。。。");
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdOpened(MoPubAdapter.this);
            }
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {

            AdLogger.debug("onInterstitialClicked。。。");
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdClicked(MoPubAdapter.this);
            }
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            AdLogger.debug("onInterstitialDismissed");
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdClosed(MoPubAdapter.this);
            }
        }
    }

    /**
     * Holds the listener passed to requestBannerAd instead of getHawkAdapterListener(), so banner
     * events go to whoever asked for that banner.
     */
    private class MBannerListener implements MoPubView.BannerAdListener {

        private HawkAdapterListener mHawkAdapterListener;

        public MBannerListener(HawkAdapterListener listener) {
            mHawkAdapterListener = listener;
        }

        @Override
        public void onBannerLoaded(MoPubView banner) {
            AdLogger.debug("onBannerLoaded");
            if (mHawkAdapterListener != null) {
                mHawkAdapterListener.onAdLoaded(MoPubAdapter.this);
            }
        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

            AdLogger.warn(getSdkName() + "平台广告加载失败, 错误原因 : " + errorCode.toString());
            // map the MoPub error by its ordinal to a mediator error code
            int ordinal = errorCode.ordinal();
            // Uses the same ordinal table as the interstitial listener, so for example ordinal 7
            // becomes code 2 here too; both tables must change together to stay the same.
            if (ordinal != 7) {
                switch (ordinal) {
                    case 1:
                        if (mHawkAdapterListener != null) {
                            mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, 3);
                        }
                        break;
                    case 2:
                        if (mHawkAdapterListener != null) {
                            mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, 1);
                        }
                        break;
                    default:
                        if (mHawkAdapterListener != null) {
                            mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, 0);
                        }
                        break;
                }
            } else if (mHawkAdapterListener != null) {
                mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, 2);
            }
        }

        @Override
        public void onBannerClicked(MoPubView banner) {
            AdLogger.debug("onBannerClicked。。。");
            if (mHawkAdapterListener != null) {
                mHawkAdapterListener.onAdClicked(MoPubAdapter.this);
            }
        }

        @Override
        public void onBannerExpanded(MoPubView banner) {
            AdLogger.debug("onBannerExpanded。。。");
            if (mHawkAdapterListener != null) {
                // An expanded banner is reported as opened, which pairs with the closed report in
                // onBannerCollapsed.
                mHawkAdapterListener.onAdOpened(MoPubAdapter.this);
            }
        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {
            AdLogger.debug("onBannerCollapsed。。。");
            if (mHawkAdapterListener != null) {
                mHawkAdapterListener.onAdClosed(MoPubAdapter.this);
            }
            // A collapse is reported as closed first and then as leaving the application, in that
            // order.
            if (mHawkAdapterListener != null) {
                mHawkAdapterListener.onAdLeftApplication(MoPubAdapter.this);
            }
        }
    }

}
