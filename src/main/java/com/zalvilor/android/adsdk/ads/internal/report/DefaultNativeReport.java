package com.zalvilor.android.adsdk.ads.internal.report;

import com.zalvilor.android.adsdk.ads.report.Report;

/**
 * The code of a default native ads answer.
 */
public class DefaultNativeReport extends Report {
    public DefaultNativeReport(int code) {
        super("defaultNative");
        put("code", code);
    }
}
