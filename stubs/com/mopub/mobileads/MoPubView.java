// A plain stand-in for the MoPub SDK's MoPubView, written for this repo from the adapter that calls
// it; not the real SDK class. It serves no network ad: a loaded banner is a solid placeholder
// showing "Ad".
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner view for one ad unit. Events arrive on the main thread.
 */
public class MoPubView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;
    private String adUnitId;

    /**
     * Events of a MoPubView.
     */
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Ignored by this stand-in, which loads only on loadAd().
     */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    /**
     * Ignored by this stand-in.
     */
    public void setTesting(boolean testing) {
    }

    /**
     * Ignored by this stand-in.
     */
    public void setLocation(Location location) {
    }

    /**
     * Ignored by this stand-in.
     */
    public void setKeywords(String keywords) {
    }

    /**
     * Shows the placeholder and reports loaded, or fails with INVALID_REQUEST when the ad unit id
     * is empty.
     */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onBannerFailed(MoPubView.this, MoPubErrorCode.INVALID_REQUEST);
                } else {
                    setText("Ad");
                    setGravity(Gravity.CENTER);
                    setTextColor(Color.WHITE);
                    setBackgroundColor(Color.GRAY);
                    listener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
