/*
 * Sends reports to the URL stored as repoUrl: dispatch reads that URL on the caller's thread and
 * starts a new thread running post, which form-encodes the fields, POSTs them and logs the status.
 */
package com.zalvilor.android.adsdk.ads.report;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.util.PreferenceUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends each report as a form POST to the stored repoUrl, on a thread of its own. With no repoUrl
 * stored a report is only logged.
 */
public class ReportManager {
    private static final int TIMEOUT_MS = 15000;
    private final Context mContext;

    private ReportManager(Context context) {
        mContext = context;
    }

    /**
     * @param flag every caller passes false; it has no effect here
     */
    public static ReportManager get(Context context, boolean flag) {
        // Builds a new instance on every call; nothing is cached or shared.
        return new ReportManager(context);
    }

    public void dispatch(final Report report) {
        final String url = PreferenceUtils.getString(mContext, "repoUrl", "");
        if (TextUtils.isEmpty(url)) {
            AdLog.info("report (no repoUrl): %1$s", report);
            return;
        }
        // One thread per report, with no queue or retry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, report);
            }
        }, "ad-report").start();
    }

    private static void post(String url, Report report) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : report.getFields().entrySet()) {
                // Puts & only between pairs; fields keep their put order, so a ConfigReport with
                // null summary and code 0 gives type=config&code=0.
                if (body.length() > 0) {
                    body.append('&');
                }
                // Encoding turns spaces into + and keeps & or = inside a value from breaking the
                // form.
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode waits for the reply; the status is only logged, never acted on.
            AdLog.info("report %1$s: HTTP %2$d", report, connection.getResponseCode());
        } catch (Exception e) {
            // Any failure, from a bad URL to a 15 s timeout, is logged and the report is dropped.
            AdLog.error(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
