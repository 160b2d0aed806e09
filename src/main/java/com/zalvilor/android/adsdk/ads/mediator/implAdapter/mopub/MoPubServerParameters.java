package com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub;

/**
 * The type of MoPubAdapter's server parameters; the adapter reads them from the Bundle's
 * "adUnitId".
 */
public final class MoPubServerParameters {
}
