// A plain stand-in for the Facebook Audience Network SDK's RewardedVideoAdListener, written for
// this repo from the adapter that calls it; not the real SDK interface.
package com.facebook.ads;

/**
 * Events of a RewardedVideoAd, on the main thread.
 */
public interface RewardedVideoAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
