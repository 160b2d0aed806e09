package com.zalvilor.android.adsdk.ads.report;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A report to the SDK's server: its type and fields, sent in the order they were put.
 */
public abstract class Report {
    private final Map<String, String> fields = new LinkedHashMap<>();

    protected Report(String type) {
        put("type", type);
    }

    /**
     * A null value leaves the field out.
     */
    protected void put(String key, Object value) {
        if (value != null) {
            fields.put(key, String.valueOf(value));
        }
    }

    public Map<String, String> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
