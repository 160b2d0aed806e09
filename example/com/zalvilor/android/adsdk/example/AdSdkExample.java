/*
 * Runs the ad SDK end to end inside Robolectric. It parses a fixed config answer, requests and
 * shows an interstitial through MoPubAdapter, then loads and shows a rewarded video through
 * FacebookRewardVedioAdapter, printing each listener callback as it arrives. The ad callbacks are
 * posted to the main looper, so after every request and every show the test drains that looper
 * with idle() before it checks the result. main runs Host's single test through JUnitCore, prints
 * any failure traces, and exits with 0 only on success.
 */
package com.zalvilor.android.adsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.zalvilor.android.adsdk.ads.internal.AdConfigManager;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.RewardVideoAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook.FacebookRewardVedioAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub.MoPubAdapter;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad SDK's short example: parse a config answer, then load and show a MoPub interstitial and a
 * Facebook rewarded video (on the ad networks' stand-ins), printing the listeners' events. Android
 * comes from Robolectric, so main() runs the work as the one test of Host.
 */
public class AdSdkExample {
    /**
     * A config answer with code 1 and adSwitch 1. It has a single space, "cool", of type 1, which
     * holds a single MoPub entry with weight 100 under the same unit key that the interstitial
     * request uses below.
     */
    private static final String CONFIG = "{\"code\":1,\"data\":{\"adSwitch\":1,\"timeoutTime\":30,"
            + "\"space\":{\"cool\":{\"type\":1,\"levSdk\":[{\"id\":1,\"spaceKey\":\"mopub-unit\",\"weight\":100}]}}}}";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {

        /**
         * Lets the stand-ins' callbacks, posted to the main looper, arrive.
         */
        private static void idle() {
            // Runs every task already queued on the main looper, so listener callbacks fire before
            // the next statement reads isLoaded().
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Test
        public void run() {
            Context context = RuntimeEnvironment.getApplication();
            // The config is parsed before any ad is requested. The value it returns is only
            // printed here.
            String space = AdConfigManager.getInstance().parseInitConfig("example-app", CONFIG, context);
            System.out.println("config space: " + space);

            // The interstitial needs an Activity, and a plain one brought to resumed is enough to
            // host it.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MoPubAdapter interstitial = new MoPubAdapter();
            interstitial.setHawkAdapterListener(new HawkAdapterListener() {
                public void onAdLoaded(Object adapter) { System.out.println("interstitial: loaded"); }
                public void onAdFailedToLoad(Object adapter, int code) { System.out.println("interstitial: failed " + code); }
                public void onAdOpened(Object adapter) { System.out.println("interstitial: opened"); }
                public void onAdClicked(Object adapter) { System.out.println("interstitial: clicked"); }
                public void onAdClosed(Object adapter) { System.out.println("interstitial: closed"); }
                public void onAdLeftApplication(Object adapter) { System.out.println("interstitial: left application"); }
            });
            Bundle serverParameters = new Bundle();
            serverParameters.putString("adUnitId", "mopub-unit");
            interstitial.requestInterstitialAd(activity, serverParameters, new HawkAdRequest(), null);
            // Without this drain the load callbacks would still be queued, and isLoaded() would
            // not yet reflect the request.
            idle();
            // The interstitial is shown only once it has loaded, and it is destroyed in either
            // case.
            if (interstitial.isLoaded()) {
                interstitial.showInterstitial();
                idle();
            }
            interstitial.onDestroy();

            FacebookRewardVedioAdapter video = new FacebookRewardVedioAdapter();
            video.setAdListener(new RewardVideoAdapter.RewardVideoAdListener() {
                public void onAdLoaded() { System.out.println("rewarded video: loaded"); }
                public void onAdFailedLoad(int code) { System.out.println("rewarded video: failed " + code); }
                public void onAdClicked() { System.out.println("rewarded video: clicked"); }
                public void onAdShow() { System.out.println("rewarded video: shown"); }
                public void onRewardedVideoCompleted() { System.out.println("rewarded video: completed"); }
                public void onAdClosed() { System.out.println("rewarded video: closed"); }
            });
            Map<String, Object> params = new HashMap<>();
            params.put("placementid", "facebook-placement");
            // The rewarded video loads with the application context and a map keyed by
            // "placementid" instead of a Bundle.
            video.loadAd(context, params);
            idle();
            // As with the interstitial, the load result is read only after the looper has been
            // drained.
            if (video.isAdLoaded()) {
                video.show();
                idle();
            }
            video.onDestroy();
        }
    }
}
