/*
 * Drives each ad adapter through its load, show, event and failure paths under Robolectric, with
 * every adapter listener call caught by one dynamic proxy and written to a shared event list. Each
 * step calls the adapter, then drain() runs the main looper so the callbacks the SDK classes post
 * to their Handler fire, joins the recorded events and clears the list, so each assertion sees
 * only the events since the last drain. MoPub error mapping is checked by reading the SDK objects'
 * private listener fields by reflection and firing every error code at them directly.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.*;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.mintegral.msdk.out.Campaign;
import com.mopub.mobileads.*;
import com.zalvilor.android.adsdk.ads.mediator.*;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.*;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook.FacebookRewardVedioAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.mobvista.*;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub.MoPubAdapter;
import com.zalvilor.android.adsdk.ads.nativ.NativeConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Each adapter's load, show, events and error paths, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Joins the three adapter listener types so that one proxy can be passed to every adapter's
     * setter.
     */
    private interface Listeners extends HawkAdapterListener, RewardVideoAdapter.RewardVideoAdListener,
            HawkNativeAdapter.HawkNativeAdListener {
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final HawkAdRequest req = new HawkAdRequest();
    /**
     * Filled by the proxy in callback order and emptied by each drain(), so no events carry over
     * between assertions.
     */
    private final List<String> events = new ArrayList<>();
    /** Records each event as its name and its code or campaign. */
    private final Listeners rec = (Listeners) Proxy.newProxyInstance(Listeners.class.getClassLoader(),
            new Class<?>[]{Listeners.class}, (proxy, method, args) -> {
                // Adds " " plus the value for each Integer argument and " " plus the app name for
                // each Campaign, and nothing for other arguments: onNativeAdLoaded with a Campaign
                // named "abc" records "onNativeAdLoaded abc".
                String event = method.getName();
                for (Object arg : args == null ? new Object[0] : args) {
                    event += arg instanceof Integer ? " " + arg
                            : arg instanceof Campaign ? " " + ((Campaign) arg).getAppName() : "";
                }
                events.add(event);
                return null;
            });

    private String drain() {
        // Posted callbacks run only when the main looper is idled, so without this the list would
        // still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        String s = String.join(", ", events);
        events.clear();
        return s;
    }

    /**
     * Any non-empty id lets the SDK loads succeed; an empty Bundle takes the failing path.
     */
    private static Bundle unit(String key) {
        Bundle b = new Bundle();
        b.putString(key, "u");
        return b;
    }

    @Test
    public void facebookRewardVideo() {
        FacebookRewardVedioAdapter ad = new FacebookRewardVedioAdapter();
        ad.setAdListener(rec);
        Map<String, Object> params = new HashMap<>();
        params.put("placementid", "p");
        ad.loadAd(app, params);
        assertEquals("onAdLoaded", drain());
        ad.show();
        assertEquals("onAdShow, onRewardedVideoCompleted, onAdClosed", drain());

        // With no key the test expects the adapter to report 1, while an empty id reaches
        // RewardedVideoAd, whose load fails with 1002.
        ad.loadAd(app, new HashMap<>());
        assertEquals("onAdFailedLoad 1", drain());
        params.put("placementid", "");
        ad.loadAd(app, params);
        assertEquals("onAdFailedLoad " + AdError.NO_PLACEMENT_ERROR_CODE, drain());
    }

    @Test
    public void mobvistaInterstitial() {
        MobvistaAdapter ad = new MobvistaAdapter();
        ad.setHawkAdapterListener(rec);
        ad.requestInterstitialAd(app, unit("placementid"), req, null);
        assertEquals("onAdLoaded", drain());
        // The && means showInterstitial runs only when isLoaded is true.
        assertTrue(ad.isLoaded() && ad.showInterstitial());
        assertEquals("onAdOpened, onAdClosed", drain());
        // A shown ad is used up.
        assertFalse(ad.isLoaded());

        ad = new MobvistaAdapter();
        ad.setHawkAdapterListener(rec);
        ad.requestInterstitialAd(app, new Bundle(), req, null);
        assertEquals("onAdFailedToLoad 3", drain());
        assertFalse(ad.isLoaded());
    }

    @Test
    public void mobvistaNative() {
        MobvistaNativeAdapter ad = new MobvistaNativeAdapter();
        ad.setNativeAdListener(rec);
        Map<String, Object> extras = new HashMap<>();
        extras.put(NativeConstants.IMG_URL_MODE_KEY, true);
        // True comes back although the load then fails, so it reports only that a load was
        // started.
        assertTrue(ad.loadNativeAd(app, extras));
        assertEquals("onNativeAdFailed 3", drain());
        // No campaign was loaded, so there is nothing to hash.
        assertNull(ad.generateDigits());

        extras.put("placementid", "abc");
        ad = new MobvistaNativeAdapter();
        ad.setNativeAdListener(rec);
        ad.loadNativeAd(app, extras);
        // MtgNativeHandler names its single campaign after the unit id, which is why "abc"
        // appears.
        assertEquals("onNativeAdLoaded abc", drain());
        // MD5 of the campaign's app name
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ad.generateDigits());
        View view = new View(app);
        assertTrue(ad.registerViewForInteraction(view));
        // The click reaches the listener through the OnClickListener that
        // MtgNativeHandler.registerView set on the view.
        view.performClick();
        assertEquals("onNativeAdClick", drain());
    }

    @Test
    public void moPubInterstitialAndBanner() throws Exception {
        // The interstitial is given an Activity; the request with the application context below is
        // expected to fail with 2001.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoPubAdapter ad = new MoPubAdapter();
        ad.setHawkAdapterListener(rec);
        ad.requestInterstitialAd(activity, unit("adUnitId"), req, null);
        assertEquals("onAdLoaded", drain());
        assertTrue(ad.isLoaded() && ad.showInterstitial());
        assertEquals("onAdOpened, onAdClosed", drain());
        assertFalse(ad.isLoaded());
        ad.requestInterstitialAd(activity, new Bundle(), req, null);
        assertEquals("onAdFailedToLoad 1", drain());
        ad.requestInterstitialAd(app, unit("adUnitId"), req, null);
        assertEquals("onAdFailedToLoad 2001", drain());

        HkMediatorAdSize size = new HkMediatorAdSize(320, 50);
        ad.requestBannerAd(app, rec, unit("adUnitId"), size, req, null);
        assertEquals("onAdLoaded", drain());
        TextView view = (TextView) ad.getBannerView();
        assertEquals("Ad", view.getText().toString());
        // The banner's layout width must equal the requested size converted to pixels for this
        // context.
        assertEquals(size.getWidthInPixels(app), view.getLayoutParams().width);
        ad.requestBannerAd(app, rec, new Bundle(), size, req, null);
        assertEquals("onAdFailedToLoad 1", drain());

        // errors map by the MoPubErrorCode's ordinal
        MoPubInterstitial interstitial = (MoPubInterstitial) field(ad, "mMoPubInterstitial");
        MoPubView banner = (MoPubView) ad.getBannerView();
        for (MoPubErrorCode code : MoPubErrorCode.values()) {
            ((MoPubInterstitial.InterstitialAdListener) field(interstitial, "listener"))
                    .onInterstitialFailed(interstitial, code);
            ((MoPubView.BannerAdListener) field(banner, "listener")).onBannerFailed(banner, code);
            // Every other code maps to 0; both the interstitial and the banner listener fire, so
            // each code must give two identical events.
            int want = code == MoPubErrorCode.NO_FILL ? 3 : code == MoPubErrorCode.INVALID_REQUEST ? 1
                    : code == MoPubErrorCode.NETWORK_FAILURE ? 2 : 0;
            assertEquals(code.name(), "onAdFailedToLoad " + want + ", onAdFailedToLoad " + want, drain());
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
