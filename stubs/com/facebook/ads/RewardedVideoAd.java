// A plain stand-in for the Facebook Audience Network SDK's RewardedVideoAd, written for this repo
// from the adapter that calls it; not the real SDK class. It serves no network ad: a load with a
// placement id succeeds, and show only reports the events of a watched video.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * A rewarded video for one placement. Events arrive on the main thread.
 */
public class RewardedVideoAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loaded, or failed with NO_PLACEMENT_ERROR_CODE when the placement id is empty.
     */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(RewardedVideoAd.this, new AdError(AdError.NO_PLACEMENT_ERROR_CODE));
                } else {
                    loaded = true;
                    listener.onAdLoaded(RewardedVideoAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * A loaded ad is used up: impression, completed, closed. Without a loaded ad, nothing happens.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoggingImpression(RewardedVideoAd.this);
                    listener.onRewardedVideoCompleted();
                    listener.onRewardedVideoClosed();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
