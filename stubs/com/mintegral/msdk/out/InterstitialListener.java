// A plain stand-in for the Mintegral SDK's InterstitialListener, written for this repo from the
// adapter that calls it; not the real SDK interface.
package com.mintegral.msdk.out;

/**
 * Events of an MTGInterstitialHandler, on the main thread.
 */
public interface InterstitialListener {
    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String errorMsg);

    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String errorMsg);

    void onInterstitialClosed();

    void onInterstitialAdClick();
}
