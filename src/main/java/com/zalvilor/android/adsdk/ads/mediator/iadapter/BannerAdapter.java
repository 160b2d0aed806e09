/*
 * Defines what the SDK asks of a banner network: a load request that reports to the passed
 * listener, the loaded view, the network's name and type, a usability check and cleanup.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkMediatorAdSize;

/**
 * A banner ad network behind the SDK: the loaded banner is getBannerView().
 */
public interface BannerAdapter {
    void requestBannerAd(Context context, HawkAdapterListener listener, Bundle serverParameters,
                         HkMediatorAdSize adSize, HawkAdRequest mediationAdRequest, Bundle customEventExtras);

    View getBannerView();

    String getSdkName();

    int getSdkType();

    boolean isUseable();

    void onDestroy();
}
