package com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub;

/**
 * The type of MoPubAdapter's extras; they carry nothing.
 */
public final class MoPubExtras {
}
