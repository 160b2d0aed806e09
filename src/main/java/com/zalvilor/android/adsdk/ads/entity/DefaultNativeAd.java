/*
 * Carries one default native ad as mutable fields that callers fill through the setters and read
 * back through the getters; nothing is checked, so an unset String or content stays null and an
 * unset int stays 0.
 */
package com.zalvilor.android.adsdk.ads.entity;

/**
 * A native ad that the SDK's own server serves when no network fills.
 */
public class DefaultNativeAd {
    private String adId;
    private String packageName;
    private int type;
    private int adType;
    private int weight;
    /**
     * Held by reference: getContent returns the very object passed to setContent, so later changes
     * to that object show here.
     */
    private NativeContent content;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public NativeContent getContent() {
        return content;
    }

    public void setContent(NativeContent content) {
        this.content = content;
    }
}
