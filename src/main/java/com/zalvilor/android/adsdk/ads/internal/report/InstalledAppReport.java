package com.zalvilor.android.adsdk.ads.internal.report;

import com.zalvilor.android.adsdk.ads.report.Report;

/**
 * A default native ad whose app is already installed.
 */
public class InstalledAppReport extends Report {
    public InstalledAppReport(String adId) {
        super("installedApp");
        put("adId", adId);
    }
}
