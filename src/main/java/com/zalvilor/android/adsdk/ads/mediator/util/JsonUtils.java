package com.zalvilor.android.adsdk.ads.mediator.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * The text as a JSONObject, or null when it is not one.
     */
    public static JSONObject parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The value as a string, or "" when the key is missing.
     */
    public static String getString(JSONObject json, String key) {
        return json.optString(key);
    }

    /**
     * The value as an int, or 0 when the key is missing or not a number.
     */
    public static int getInt(JSONObject json, String key) {
        return json.optInt(key);
    }
}
