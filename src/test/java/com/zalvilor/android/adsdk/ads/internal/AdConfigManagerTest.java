/*
 * Tests AdConfigManager's parsing of the init config, of a single native ad and of the default
 * native ad list. Each checks the returned value, what lands in PreferenceUtils, and what gets
 * reported. setUp starts a JDK HttpServer on a free loopback port, and its /r handler URL-decodes
 * each request body into the reports queue. Tests make that URL the repoUrl, inside the config or
 * stored beforehand, so report() takes reports in arrival order. The JSON uses single quotes,
 * which org.json accepts.
 */
package com.zalvilor.android.adsdk.ads.internal;

import static org.junit.Assert.*;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.adsdk.ads.entity.*;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.util.PreferenceUtils;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The three parsers, with reports posted to a loopback server as repoUrl. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {
    private final AdConfigManager manager = AdConfigManager.getInstance();
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/r", exchange -> {
            reports.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes()), "UTF-8"));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/r";
    }

    @After
    public void tearDown() {
        // stop(0) closes at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String report() throws InterruptedException {
        // Returns null after 5 s without a report, which then fails the equality check.
        return reports.poll(5, TimeUnit.SECONDS);
    }

    /**
     * The defaults null, -1 and false tell a missing key apart from any stored value.
     */
    private String str(String key) {
        return PreferenceUtils.getString(app, key, null);
    }

    private int num(String key) {
        return PreferenceUtils.getInt(app, key, -1);
    }

    private boolean flag(String key) {
        return PreferenceUtils.getBoolean(app, key, false);
    }

    /**
     * Formats the first image as width x height and url, for example 1x2 i.
     */
    private static String img(List<Image> images) {
        return images.get(0).getWidth() + "x" + images.get(0).getHeight() + " " + images.get(0).getUrl();
    }

    @Test
    public void initConfigFullSuccess() throws Exception {
        String config = "{'code':1,'data':{'adAnimation':2,'getadUrl':'g','repoUrl':'" + url + "','adSwitch':1,"
                + "'getadFreq':3,'timeoutCount':4,'timeoutTime':30,'timeoutWaitTime':5,'configFreqTime':60,"
                + "'cssnId':'c','verifykey':'v','keyWord':'a, b,,c','getconfUrls':'u','space':{'s1':{'levSdk':"
                + "[{'id':3,'spaceKey':'k','weight':50},{'id':4,'spaceKey':'m'}]},'s2':{}},'adApi':'api','reportInterval':9}}";
        // The manager returns the space object as text, which is compared with org.json's own
        // rendering of it.
        String space = new JSONObject(config).getJSONObject("data").getString("space");

        // The pid argument is stored as app_id.
        assertEquals(space, manager.parseInitConfig("pid", config, app));
        assertEquals(Arrays.asList("pid", "g", url, "c", "v", "a, b,,c", "u", "api", space),
                Arrays.asList(str("app_id"), str("getadUrl"), str("repoUrl"), str("cssnId"), str("verifykey"),
                        str("keyWord"), str("getconfUrls"), str("adApi"), str("space")));
        // timeoutTime, timeoutWaitTime and configFreqTime are multiplied by 1000: 30 becomes
        // 30000, 5 becomes 5000 and 60 becomes 60000. appVersionCode comes from
        // Constants.VERSION_CODE, not from the config.
        assertEquals(Arrays.asList(2, 1, 3, 4, 30000, 5000, 60000, 9, Constants.VERSION_CODE),
                Arrays.asList(num("adAnimation"), num("adSwitch"), num("getadFreq"), num("timeoutCount"),
                        num("timeoutTime"), num("timeoutWaitTime"), num("configFreqTime"), num("reportInterval"),
                        num("appVersionCode")));
        assertTrue(flag("is_init_config") && PreferenceUtils.getLong(app, "configFirstSuccessTime", 0L) > 0L
                && PreferenceUtils.getLong(app, "configSuccessTime", 0L) > 0L);
        // keyWord is stored raw, but the filter words are split on commas, trimmed and emptied of
        // blanks, so a, b,,c gives a, b, c.
        assertEquals(Arrays.asList("a", "b", "c"), HawkNativeAdapter.getFilterKeyWords());
        // Each levSdk entry is written as id-spaceKey-weight, with -1 for a missing weight, hence
        // 4-m--1. Entries join with commas and spaces with semicolons, and the empty s2 leaves
        // just s2:.
        assertEquals("type=config&summary=s1:3-k-50,4-m--1;s2:&code=1", report());
    }

    @Test
    public void initConfigFailures() throws Exception {
        // repoUrl is stored first because these configs carry none. configFirstSuccessTime 5 lets
        // the last case check that a later success does not overwrite it.
        PreferenceUtils.put(app, "repoUrl", url);
        PreferenceUtils.put(app, "configFirstSuccessTime", 5L);
        assertEquals("", manager.parseInitConfig("pid", "{'code':0,'data':{'adSwitch':1}}", app));
        // A code other than 1 returns empty text and reports only the code.
        assertEquals("type=config&code=0", report());
        assertEquals("", manager.parseInitConfig("pid", "not json", app));
        // Unparsable text reports code 10006 and stores nothing, not even app_id.
        assertEquals("type=config&code=10006", report());
        assertNull(str("app_id"));
        // no data: only app_id is stored
        assertEquals("", manager.parseInitConfig("pid", "{'code':'1'}", app));
        // A code given as the string '1' is still reported as 1.
        assertEquals("type=config&code=1", report());
        assertEquals("pid", str("app_id"));
        assertEquals(-1, num("adSwitch"));
        // an empty space: the space is not stored, the other settings are
        assertEquals("", manager.parseInitConfig("", "{'code':1,'data':{'space':{},'adSwitch':2}}", app));
        assertEquals("type=config&code=1", report());
        assertEquals(2, num("adSwitch"));
        // is_init_config is set only when a space is stored, as the next case shows.
        assertFalse(flag("is_init_config"));
        // a bad levSdk entry: the space is kept, adApi is not, the summary is partial
        String bad = "{'code':1,'data':{'space':{'s1':{'levSdk':[{'id':3,'spaceKey':'k','weight':50},7]}},'adApi':'a'}}";
        String space = new JSONObject(bad).getJSONObject("data").getString("space");
        assertEquals(space, manager.parseInitConfig("", bad, app));
        // Because of the entry 7, the summary holds only 3-k-50.
        assertEquals("type=config&summary=s1:3-k-50&code=1", report());
        assertEquals(space, str("space"));
        assertTrue(flag("is_init_config"));
        assertEquals(5L, PreferenceUtils.getLong(app, "configFirstSuccessTime", 0L));
        assertNull(str("adApi"));
    }

    @Test
    public void nativeAd() {
        // A full ad. The report lists come back as lists and are compared through their toString.
        NativeContent c = manager.parseNativeAd("{'code':1,'data':{'clickTarget':'ct','clickReport':['c'],"
                + "'loadReport':['l'],'exposeReport':['e1','e2'],'content':{'title':'T','text':'X',"
                + "'icon':[{'width':1,'height':2,'url':'i'}],'screenshots':[{'width':3,'height':4,'url':'s'}],'cta':'Go'}}}");
        assertEquals(Arrays.asList("ct", "[c]", "[l]", "[e1, e2]", "T", "X", "Go", "1x2 i", "3x4 s"),
                Arrays.asList(c.getClickTarget(), "" + c.getClickReports(), "" + c.getLoadReports(),
                        "" + c.getExposeReports(), c.getTitle(), c.getText(), c.getCallToAction(),
                        img(c.getIcons()), img(c.getImages())));

        // A code other than 1, and unparsable text, still return a NativeContent, just with its
        // fields unset.
        assertNull(manager.parseNativeAd("{'code':2,'data':{'clickTarget':'ct'}}").getClickTarget());
        assertNull(manager.parseNativeAd("not json").getTitle());
        // A clickReport that is not an array keeps clickTarget but leaves loadReport unset.
        c = manager.parseNativeAd("{'code':1,'data':{'clickTarget':'ct','clickReport':'x','loadReport':['l']}}");
        assertEquals("ct", c.getClickTarget());
        assertNull(c.getLoadReports());
    }

    @Test
    public void defaultNativeAds() throws Exception {
        // Stored first, so reports go out even for the failing inputs.
        PreferenceUtils.put(app, "repoUrl", url);
        // an error code, text that is not JSON, a bad materiel: nothing is stored
        assertTrue(manager.parseDefaultNativeAds("{'code':3}", app).isEmpty());
        assertEquals("type=defaultNative&code=3", report());
        assertTrue(manager.parseDefaultNativeAds("not json", app).isEmpty());
        // Unparsable text sends no report, and 300 ms without one is taken as none.
        assertNull(reports.poll(300, TimeUnit.MILLISECONDS));
        // Of three entries only adId x is kept: the one with a number as materiel and the empty
        // one are dropped, and defaultNativeSuccess stays unset.
        List<DefaultNativeAd> ads = manager.parseDefaultNativeAds(
                "{'code':1,'data':{'content':[{'adId':'x'},{'materiel':5},{}]}}", app);
        assertEquals("type=defaultNative&code=1", report());
        assertEquals("x", ads.get(0).getAdId());
        assertEquals(1, ads.size());
        assertFalse(flag("defaultNativeSuccess"));

        // a1 names this app's own package, which is installed, while a2 names a package that is
        // not.
        String data = "{'code':1,'data':{'verifyKey':'vk','content':[{'adId':'a1','packageName':'"
                + app.getPackageName() + "','type':1,'adType':2,'weight':30,'materiel':{'title':'T','desc':'D',"
                + "'ctaText':'Go','icon':[{'width':1,'height':2,'url':'i'}],'pic':[{'width':3,'height':4,'url':'p'}],"
                + "'clickTarget':'ct'}},{'adId':'a2','packageName':'no.such.app'}]}}";
        ads = manager.parseDefaultNativeAds(data, app);
        DefaultNativeAd ad = ads.get(0);
        NativeContent c = ad.getContent();
        assertEquals(Arrays.asList("a1", "1 2 30", "T", "D", "Go", "1x2 i", "3x4 p", "ct", "no.such.app"),
                Arrays.asList(ad.getAdId(), ad.getType() + " " + ad.getAdType() + " " + ad.getWeight(), c.getTitle(),
                        c.getText(), c.getCallToAction(), img(c.getIcons()), img(c.getImages()), c.getClickTarget(),
                        ads.get(1).getPackageName()));
        assertTrue(flag("defaultNativeSuccess") && PreferenceUtils.getLong(app, "defaultNativeTime", 0L) > 0L);
        // The verify key and the whole raw text are stored.
        assertEquals("vk " + data, str("defaultNativeVerifykey") + " " + str("defaultNativeData"));
        // a report of the code, and one for the installed app alone
        List<String> sent = Arrays.asList(report(), report());
        assertTrue(sent.contains("type=defaultNative&code=1") && sent.contains("type=installedApp&adId=a1"));
        assertNull(reports.poll(300, TimeUnit.MILLISECONDS));
    }
}
