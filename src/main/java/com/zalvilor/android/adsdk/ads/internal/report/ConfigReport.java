package com.zalvilor.android.adsdk.ads.internal.report;

import com.zalvilor.android.adsdk.ads.report.Report;

/**
 * The result of an init config answer: its code and the summary of its spaces (null for none).
 */
public class ConfigReport extends Report {
    public ConfigReport(String spaceSummary, int code) {
        super("config");
        put("summary", spaceSummary);
        put("code", code);
    }
}
