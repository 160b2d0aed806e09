// A plain stand-in for the Mintegral SDK's MTGInterstitialHandler, written for this repo from the
// adapter that calls it; not the real SDK class. It serves no network ad: a load with a unit id
// succeeds, and show only reports the events of a shown and closed ad.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

/**
 * An interstitial for the "unit_id" of its properties. Events arrive on the main thread.
 */
public class MTGInterstitialHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private InterstitialListener listener;
    private boolean loaded;

    public MTGInterstitialHandler(Context context, Map properties) {
        unitId = (String) properties.get("unit_id");
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Loaded, or failed when the unit id is empty.
     */
    public void preload() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    listener.onInterstitialLoadFail("unit_id is empty");
                } else {
                    loaded = true;
                    listener.onInterstitialLoadSuccess();
                }
            }
        });
    }

    /**
     * A loaded ad is used up: shown, then closed. Without one, a show failure.
     */
    public void show() {
        final boolean shown = loaded;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    listener.onInterstitialShowSuccess();
                    listener.onInterstitialClosed();
                } else {
                    listener.onInterstitialShowFail("no ad loaded");
                }
            }
        });
    }
}
