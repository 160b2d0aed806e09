// A plain stand-in for the Mintegral SDK's MtgNativeHandler, written for this repo from the adapter
// that calls it; not the real SDK class. It serves no network ad: a load with a unit id gives one
// campaign named after the unit id, and a registered view reports its clicks.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Native ads for the "unit_id" of its properties. Events arrive on the main thread.
 */
public class MtgNativeHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private NativeListener.NativeAdListener listener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        unitId = (String) properties.get("unit_id");
    }

    /**
     * New, changeable properties holding the unit id.
     */
    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * One campaign, or a load error when the unit id is empty.
     */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(unitId)) {
                    listener.onAdLoadError("unit_id is empty");
                } else {
                    listener.onAdLoaded(Collections.singletonList(new Campaign(unitId)), 0);
                }
            }
        });
    }

    /**
     * A click on the view is a click on the campaign.
     */
    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(campaign);
                }
            }
        });
    }

    public void release() {
        listener = null;
    }
}
