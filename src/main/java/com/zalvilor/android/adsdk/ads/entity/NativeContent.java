/*
 * Groups the text, images and report lists of one native ad as mutable fields; the plain getters
 * and setters store and return each value as given, with no checks or defaults.
 */
package com.zalvilor.android.adsdk.ads.entity;

import java.util.List;

/**
 * The content of a native ad; a field that the answer did not carry stays null.
 */
public class NativeContent {
    private String title;
    private String text;
    private String callToAction;
    private String clickTarget;
    /**
     * Both image lists are kept by reference, so a caller that changes the list it passed in or
     * got back also changes this content.
     */
    private List<Image> icons;
    private List<Image> images;
    /**
     * The three report lists hold strings for click, load and exposure events; like the image
     * lists, each is the very list passed to its setter and may be null.
     */
    private List<String> clickReports;
    private List<String> loadReports;
    private List<String> exposeReports;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getClickTarget() {
        return clickTarget;
    }

    public void setClickTarget(String clickTarget) {
        this.clickTarget = clickTarget;
    }

    public List<Image> getIcons() {
        return icons;
    }

    public void setIcons(List<Image> icons) {
        this.icons = icons;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<String> getClickReports() {
        return clickReports;
    }

    public void setClickReports(List<String> clickReports) {
        this.clickReports = clickReports;
    }

    public List<String> getLoadReports() {
        return loadReports;
    }

    public void setLoadReports(List<String> loadReports) {
        this.loadReports = loadReports;
    }

    public List<String> getExposeReports() {
        return exposeReports;
    }

    public void setExposeReports(List<String> exposeReports) {
        this.exposeReports = exposeReports;
    }
}
