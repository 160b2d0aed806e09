package com.zalvilor.android.adsdk.ads.mediator;

/**
 * The ad networks the SDK mediates, by kind of ad, each with its id.
 */
public class HawkAdPlatform {
    public enum PlatForms {
        MOPUB(1), MOBVISTA(2);

        public final int id;

        PlatForms(int id) {
            this.id = id;
        }
    }

    public enum NativePlatForms {
        MOBVISTA(2);

        public final int id;

        NativePlatForms(int id) {
            this.id = id;
        }
    }

    public enum RewardVedioPlatForms {
        FACEBOOK(3);

        public final int id;

        RewardVedioPlatForms(int id) {
            this.id = id;
        }
    }
}
