// A plain stand-in for the Mintegral SDK's NativeListener, written for this repo from the adapter
// that calls it; not the real SDK class.
package com.mintegral.msdk.out;

import java.util.List;

public class NativeListener {

    /**
     * Events of an MtgNativeHandler, on the main thread.
     */
    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String errorMsg);

        void onAdClick(Campaign campaign);

        void onLoggingImpression(int adSourceType);

        void onAdFramesLoaded(List<Frame> frames);
    }
}
