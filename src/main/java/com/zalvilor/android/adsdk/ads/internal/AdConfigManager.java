/*
 * Parses three kinds of server JSON responses for the ad SDK: init configuration, one native ad,
 * and a list of default native ads. parseInitConfig copies recognised fields of the "data" object
 * into preferences through PreferenceUtils and builds a per-space summary for a ConfigReport.
 * parseNativeAd and parseDefaultNativeAds turn ad payloads into NativeContent and DefaultNativeAd
 * objects. The latter also stores the raw payload and dispatches reports through ReportManager.
 * All three methods are synchronized on the one shared instance, so concurrent parse calls run one
 * after another.
 */
package com.zalvilor.android.adsdk.ads.internal;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.entity.DefaultNativeAd;
import com.zalvilor.android.adsdk.ads.entity.Image;
import com.zalvilor.android.adsdk.ads.entity.NativeContent;
import com.zalvilor.android.adsdk.ads.internal.report.ConfigReport;
import com.zalvilor.android.adsdk.ads.internal.report.DefaultNativeReport;
import com.zalvilor.android.adsdk.ads.internal.report.InstalledAppReport;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.util.JsonUtils;
import com.zalvilor.android.adsdk.ads.report.ReportManager;
import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.util.PackageUtils;
import com.zalvilor.android.adsdk.ads.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state; everything a parse produces is either returned or written to
 * preferences and reports.
 */
public class AdConfigManager {
    /**
     * Lazily created on the first getInstance call and reused afterwards.
     */
    private static AdConfigManager instance;

    /**
     * Creates the instance on first use and then keeps returning that same object.
     */
    public static AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }

        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private AdConfigManager() {
    }

    /**
     * Returns the raw "space" string when the response succeeds and carries a non-empty space
     * object, otherwise "". Exactly one ConfigReport is dispatched per call, including for empty
     * input and parse failures.
     */
    public synchronized String parseInitConfig(String pid, String config, Context context) {
        String result = "";
        // Reported unchanged when config is empty, unparsable before this is overwritten, or lacks
        // a "code" field.
        int code = 10006;
        // Stays null unless a usable space object is parsed, so the report then carries a null
        // summary.
        StringBuilder spaceSummary = null;
        String info;
        if (!TextUtils.isEmpty(config)) {
            info = config;
            AdLog.debug("以下为完整配置输出：");
            // Log the config in chunks of 1000 characters
            while (info.length() > 1001) {
                AdLog.debug(info.substring(0, 1000));
                info = info.substring(1000);
            }

            AdLog.debug(info);

            try {
                JSONObject json = new JSONObject(config);
                if (json.has("code")) {
                    // optInt yields 0 for a non-numeric code, so a textual error code is reported
                    // as 0.
                    code = json.optInt("code");
                    // getString converts a numeric code to text, so both 1 and "1" count as
                    // success.
                    if ("1".equals(json.getString("code"))) {
                        // The app id is stored only on success and only when non-empty, so a
                        // failed response keeps the previous one.
                        if (pid != null && !"".equals(pid)) {
                            PreferenceUtils.put(context, "app_id", pid);
                        }

                        // A missing or non-object "data" throws into the JSONException handler;
                        // nothing further is stored, but the report still goes out with the parsed
                        // code.
                        JSONObject data = json.getJSONObject("data");
                        // Each field is written only when present, so absent keys keep their
                        // earlier stored values. A non-numeric value for any getInt field throws
                        // and skips every later field, while fields already written stay saved.
                        if (data.has("adAnimation")) {
                            PreferenceUtils.put(context, "adAnimation", data.getInt("adAnimation"));
                        }

                        if (data.has("getadUrl")) {
                            PreferenceUtils.put(context, "getadUrl", data.getString("getadUrl"));
                        }

                        if (data.has("repoUrl")) {
                            PreferenceUtils.put(context, "repoUrl", data.getString("repoUrl"));
                        }

                        if (data.has("adSwitch")) {
                            PreferenceUtils.put(context, "adSwitch", data.getInt("adSwitch"));
                        }

                        if (data.has("getadFreq")) {
                            PreferenceUtils.put(context, "getadFreq", data.getInt("getadFreq"));
                        }

                        if (data.has("timeoutCount")) {
                            PreferenceUtils.put(context, "timeoutCount", data.getInt("timeoutCount"));
                        }

                        if (data.has("timeoutTime")) {
                            // Stored multiplied by 1000, so a server value of 5 is saved as 5000;
                            // the same scaling applies to timeoutWaitTime and configFreqTime.
                            PreferenceUtils.put(context, "timeoutTime", data.getInt("timeoutTime") * 1000);
                        }

                        if (data.has("timeoutWaitTime")) {
                            PreferenceUtils.put(context, "timeoutWaitTime", data.getInt("timeoutWaitTime") * 1000);
                        }

                        if (data.has("configFreqTime")) {
                            PreferenceUtils.put(context, "configFreqTime", data.getInt("configFreqTime") * 1000);
                        }

                        if (data.has("cssnId")) {
                            PreferenceUtils.put(context, "cssnId", data.getString("cssnId"));
                        }

                        if (data.has("verifykey")) {
                            PreferenceUtils.put(context, "verifykey", data.getString("verifykey"));
                        }

                        if (data.has("keyWord")) {
                            PreferenceUtils.put(context, "keyWord", data.getString("keyWord"));
                            // Runs after the new keyWord is stored, so the adapter filter is
                            // refreshed with the updated value.
                            HawkNativeAdapter.updateFilter(context);
                        }

                        if (data.has("getconfUrls")) {
                            PreferenceUtils.put(context, "getconfUrls", data.getString("getconfUrls"));
                        }

                        String spaces = "";
                        JSONObject res = null;
                        if (data.has("space")) {
                            // "space" holds JSON encoded as a string, so it is read as text and
                            // parsed separately.
                            spaces = data.getString("space");
                            res = JsonUtils.parse(spaces);
                            // An empty string, unparsable text or an object with no keys are all
                            // treated alike: nothing is saved and "" is returned.
                            if (TextUtils.isEmpty(spaces) || res == null || res.length() <= 0) {
                                spaces = "";
                                res = null;
                            }
                        }

                        // Assigned even when the space was rejected, in which case it is "".
                        result = spaces;
                        if (res != null) {
                            // The success bookkeeping below runs only when a usable space object
                            // was parsed.
                            PreferenceUtils.put(context, "space", spaces);
                            // Written only once: later successes leave the first-success timestamp
                            // untouched.
                            if (PreferenceUtils.getLong(context, "configFirstSuccessTime", 0L) <= 0L) {
                                PreferenceUtils.put(context, "configFirstSuccessTime", System.currentTimeMillis());
                            }

                            // These flags and timestamps mark the current SDK version code as
                            // holding a successfully initialised config.
                            PreferenceUtils.put(context, "is_init_config", true);
                            PreferenceUtils.put(context, "configSuccessTime", System.currentTimeMillis());
                            PreferenceUtils.put(context, "appVersionCode", Constants.VERSION_CODE);
                            AdLog.info("Init config success");

                            // Summary for the report: "space:id-spaceKey-weight,...;space:..."
                            Iterator<String> keys = res.keys();
                            if (keys != null) {
                                while (keys.hasNext()) {
                                    String spaceKey = keys.next();
                                    if (spaceSummary == null) {
                                        spaceSummary = new StringBuilder();
                                    } else {
                                        // Entries for separate spaces are separated by ";", while
                                        // the entries inside one space are separated by ",".
                                        spaceSummary.append(";");
                                    }

                                    spaceSummary.append(spaceKey);
                                    spaceSummary.append(":");
                                    JSONObject spaceItem = res.optJSONObject(spaceKey);
                                    if (spaceItem != null) {
                                        JSONArray levSdkArray = spaceItem.optJSONArray("levSdk");
                                        if (levSdkArray != null && levSdkArray.length() > 0) {
                                            for (int j = 0; j < levSdkArray.length(); ++j) {
                                                JSONObject levItem = levSdkArray.getJSONObject(j);
                                                if (levItem != null) {
                                                    if (j > 0) {
                                                        spaceSummary.append(",");
                                                    }

                                                    // Missing fields fall back to id 0, spaceKey "" and
                                                    // weight -1, so every entry keeps its three
                                                    // dash-separated slots.
                                                    spaceSummary.append(levItem.optInt("id", 0));
                                                    spaceSummary.append("-");
                                                    spaceSummary.append(levItem.optString("spaceKey", ""));
                                                    spaceSummary.append("-");
                                                    spaceSummary.append(levItem.optInt("weight", -1));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Stored whether or not the space was accepted, as long as the response
                        // code was a success.
                        if (data.has("adApi")) {
                            PreferenceUtils.put(context, "adApi", data.getString("adApi"));
                        }

                        if (data.has("reportInterval")) {
                            PreferenceUtils.put(context, "reportInterval", data.optInt("reportInterval"));
                        }
                    } else {
                        // A non-success code leaves stored preferences untouched and returns "".
                        AdLog.info("Init config error response %1$s", config);
                    }
                }
            } catch (JSONException exception) {
                // Values stored before the failure remain saved; the summary keeps whatever was
                // appended so far.
                AdLog.debug(exception, "json parse error: %1$s", config);
            } catch (Throwable throwable) {
                // Catches every other failure as well, so the report below is still sent.
                AdLog.error(throwable);
            }
        }
        // Sent on every path, carrying the code parsed so far and the space summary when one was
        // built.
        ReportManager.get(context, false)
                .dispatch(new ConfigReport(spaceSummary == null ? null : spaceSummary.toString(), code));
        return result;
    }

    /**
     * Always returns a non-null NativeContent. It is empty for blank or non-success input and
     * partly filled when parsing fails midway. Only JSONException is caught here, so any other
     * exception reaches the caller.
     */
    public synchronized NativeContent parseNativeAd(String nativeJson) {
        NativeContent nativeContent = new NativeContent();
        if (!TextUtils.isEmpty(nativeJson)) {
            try {
                JSONObject json = new JSONObject(nativeJson);
                // Same success test as the config: a code of 1, numeric or textual.
                if (json.has("code") && "1".equals(json.getString("code"))) {
                    JSONObject data = json.getJSONObject("data");

                    JSONArray array;
                    int i;
                    if (data.has("clickTarget")) {

                        // Each field is set only when its key is present, so absent fields keep
                        // the NativeContent defaults.
                        nativeContent.setClickTarget(JsonUtils.getString(data, "clickTarget"));
                    }

                    if (data.has("clickReport")) {

                        // Every element is read as text, so a report array ["u1","u2"] becomes a
                        // two-element list in the same order.
                        array = data.getJSONArray("clickReport");
                        List<String> clickReports = null;
                        if (array != null) {
                            clickReports = new ArrayList<>();

                            for (i = 0; i < array.length(); ++i) {
                                clickReports.add(array.getString(i));
                            }
                        }

                        nativeContent.setClickReports(clickReports);
                    }

                    if (data.has("loadReport")) {

                        array = data.getJSONArray("loadReport");
                        List<String> loadReports = null;
                        if (array != null) {
                            loadReports = new ArrayList<>();

                            for (i = 0; i < array.length(); ++i) {
                                loadReports.add(array.getString(i));
                            }
                        }

                        nativeContent.setLoadReports(loadReports);
                    }

                    if (data.has("exposeReport")) {

                        array = data.getJSONArray("exposeReport");
                        List<String> exposeReports = null;
                        if (array != null) {
                            exposeReports = new ArrayList<>();
                            for (i = 0; i < array.length(); ++i) {
                                exposeReports.add(array.getString(i));
                            }
                        }

                        nativeContent.setExposeReports(exposeReports);
                    }

                    // Title, text, icons, screenshots and call to action all come from the nested
                    // "content" object, not from "data" itself.
                    if (data.has("content")) {

                        JSONObject contentJson = data.getJSONObject("content");
                        if (contentJson.has("title")) {

                            nativeContent.setTitle(JsonUtils.getString(contentJson, "title"));
                        }

                        if (contentJson.has("text")) {

                            nativeContent.setText(JsonUtils.getString(contentJson, "text"));
                        }

                        Image image;
                        JSONObject imgJson;
                        if (contentJson.has("icon")) {

                            array = contentJson.getJSONArray("icon");
                            List<Image> icons = null;
                            if (array != null) {
                                icons = new ArrayList<>();
                                for (i = 0; i < array.length(); ++i) {
                                    // Each element must be an object; a non-object element throws
                                    // and ends parsing with the content filled so far.
                                    imgJson = array.getJSONObject(i);
                                    image = new Image();
                                    image.setWidth(JsonUtils.getInt(imgJson, "width"));
                                    image.setHeight(JsonUtils.getInt(imgJson, "height"));
                                    image.setUrl(JsonUtils.getString(imgJson, "url"));
                                    icons.add(image);
                                }
                            }

                            nativeContent.setIcons(icons);
                        }

                        if (contentJson.has("screenshots")) {

                            array = contentJson.getJSONArray("screenshots");
                            List<Image> screenshots = null;
                            if (array != null) {
                                screenshots = new ArrayList<>();
                                for (i = 0; i < array.length(); ++i) {
                                    imgJson = array.getJSONObject(i);
                                    image = new Image();
                                    image.setWidth(JsonUtils.getInt(imgJson, "width"));
                                    image.setHeight(JsonUtils.getInt(imgJson, "height"));
                                    image.setUrl(JsonUtils.getString(imgJson, "url"));
                                    screenshots.add(image);
                                }
                            }

                            // Screenshots are stored as the content's images.
                            nativeContent.setImages(screenshots);
                        }

                        if (contentJson.has("cta")) {

                            nativeContent.setCallToAction(JsonUtils.getString(contentJson, "cta"));
                        }
                    }
                } else {
                    // Non-success responses are only logged, and the empty content is returned.
                    AdLog.info("Init config error response %1$s", nativeJson);
                }
            } catch (JSONException exception) {
                // Fields set before the failing one stay set on the returned object.
                AdLog.debug(exception, "parse native json error");
            }
        }
        return nativeContent;
    }

    /**
     * Returns the ads parsed from the payload, in array order. The list is empty for blank,
     * unparsable or non-success input, and it keeps the items already parsed if a later entry
     * fails. On full success, the raw payload is cached in preferences.
     */
    public synchronized List<DefaultNativeAd> parseDefaultNativeAds(String data, Context context) {
        List<DefaultNativeAd> list = new ArrayList<>();
        String key = "";
        if (!TextUtils.isEmpty(data)) {
            try {
                final JSONObject jsonObject = new JSONObject(data);
                // Falls back to -1 when "code" is missing or not an integer.
                final int code = jsonObject.optInt("code", -1);

                // The report goes out before the success check, so failed responses are reported
                // too; unparsable input sends none.
                ReportManager.get(context, false).dispatch(new DefaultNativeReport(code));
                if (jsonObject.has("code") && "1".equals(jsonObject.getString("code"))) {
                    final JSONObject obj = jsonObject.getJSONObject("data");
                    // Read from the camel-case key "verifyKey"; it stays "" when absent and is
                    // stored as that.
                    if (obj.has("verifyKey")) {
                        key = JsonUtils.getString(obj, "verifyKey");
                    }
                    if (obj.has("content")) {
                        JSONArray contentArray = obj.getJSONArray("content");
                        if (contentArray != null) {
                            // Null entries are skipped; every non-null entry yields one
                            // DefaultNativeAd even if it has none of the known keys.
                            for (int index = 0; index < contentArray.length(); index++) {
                                final JSONObject sub = contentArray.getJSONObject(index);
                                if (sub != null) {
                                    final DefaultNativeAd item = new DefaultNativeAd();
                                    // Stays "" when the entry has no adId, and is passed as such
                                    // to any installed-app report.
                                    String adId = "";
                                    if (sub.has("adId")) {
                                        adId = sub.getString("adId");
                                        item.setAdId(adId);
                                    }
                                    if (sub.has("packageName")) {
                                        String pkg = sub.getString("packageName");
                                        item.setPackageName(pkg);
                                        // An already installed package triggers one report per
                                        // entry, but the ad is still added to the list.
                                        if (PackageUtils.isInstalled(context, pkg)) {
                                            ReportManager.get(context, false)
                                                    .dispatch(new InstalledAppReport(adId));
                                        }
                                    }
                                    if (sub.has("type")) {
                                        item.setType(sub.getInt("type"));
                                    }
                                    if (sub.has("adType")) {
                                        item.setAdType(sub.getInt("adType"));
                                    }
                                    if (sub.has("weight")) {
                                        item.setWeight(sub.getInt("weight"));
                                    }
                                    if (sub.has("materiel")) {
                                        // Ad assets are read from "materiel" using their own key
                                        // names, mapped onto the same NativeContent used by
                                        // parseNativeAd.
                                        JSONObject materiel = sub.getJSONObject("materiel");
                                        if (materiel != null) {
                                            NativeContent content = new NativeContent();
                                            if (materiel.has("title")) {
                                                content.setTitle(JsonUtils.getString(materiel, "title"));
                                            }
                                            if (materiel.has("desc")) {
                                                // "desc" fills the text field and "ctaText" fills
                                                // the call to action.
                                                content.setText(JsonUtils.getString(materiel, "desc"));
                                            }
                                            if (materiel.has("ctaText")) {
                                                content.setCallToAction(JsonUtils.getString(materiel, "ctaText"));
                                            }
                                            if (materiel.has("icon")) {
                                                JSONArray iconArray = materiel.getJSONArray("icon");
                                                List<Image> icons = null;
                                                if (iconArray != null) {
                                                    icons = new ArrayList<Image>();
                                                    for (int i = 0; i < iconArray.length(); i++) {
                                                        JSONObject icon = iconArray.getJSONObject(i);
                                                        Image image = new Image();
                                                        image.setWidth(JsonUtils.getInt(icon, "width"));
                                                        image.setHeight(JsonUtils.getInt(icon, "height"));
                                                        image.setUrl(JsonUtils.getString(icon, "url"));
                                                        icons.add(image);
                                                    }
                                                }
                                                content.setIcons(icons);
                                            }
                                            // "pic" entries become the content's images, built
                                            // like the icons.
                                            if (materiel.has("pic")) {
                                                JSONArray picArray = materiel.getJSONArray("pic");
                                                List<Image> pics = null;
                                                if (picArray != null) {
                                                    pics = new ArrayList<Image>();
                                                    for (int i = 0; i < picArray.length(); i++) {
                                                        JSONObject pic = picArray.getJSONObject(i);
                                                        Image image = new Image();
                                                        image.setWidth(JsonUtils.getInt(pic, "width"));
                                                        image.setHeight(JsonUtils.getInt(pic, "height"));
                                                        image.setUrl(JsonUtils.getString(pic, "url"));
                                                        pics.add(image);
                                                    }
                                                }
                                                content.setImages(pics);
                                            }
                                            if (materiel.has("clickTarget")) {
                                                // Read with getString directly, unlike the other
                                                // text fields that go through JsonUtils.
                                                content.setClickTarget(materiel.getString("clickTarget"));
                                            }

                                            item.setContent(content);
                                        }
                                    }
                                    // Items without "materiel" are added with no content set.
                                    list.add(item);
                                }
                            }
                            // Reached only when the whole content array parsed; a failure inside
                            // the loop skips all four writes.
                            PreferenceUtils.put(context, "defaultNativeSuccess", true);
                            PreferenceUtils.put(context, "defaultNativeVerifykey", key);
                            PreferenceUtils.put(context, "defaultNativeTime", System.currentTimeMillis());
                            // The unmodified input string is stored, not the parsed list.
                            PreferenceUtils.put(context, "defaultNativeData", data);
                        }
                    }
                } else {
                    AdLog.info("Init config error response %1$s", data);
                }

            } catch (JSONException exception) {
                // The list returned below still holds every item added before the failing entry.
                AdLog.debug(exception, "parse native json error");
            }
        }
        // Never null; callers get an empty list rather than an error.
        return list;
    }
}
