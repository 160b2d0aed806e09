// A plain stand-in for the Mintegral SDK's Campaign, written for this repo from the adapter that
// calls it; not the real SDK class.
package com.mintegral.msdk.out;

/**
 * One native ad of a load.
 */
public class Campaign {
    private final String appName;

    public Campaign(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
