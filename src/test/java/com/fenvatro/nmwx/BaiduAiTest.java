/*
 * Drives the bridge's two Baidu AI calls, getBaiduAccessToken and baiduImageClassify, against a
 * local HTTPS server that is started once for the class. It checks both the JSON handed to the
 * page's callback and the requests the server recorded. page() runs a bridge call and waits for
 * the script it evaluates, and token() fetches a token that later calls reuse. Several tests
 * compare the request count before and after a call to show that a refused call sent nothing.
 */
package com.fenvatro.nmwx;

import static com.fenvatro.nmwx.TestSupport.bridge;
import static com.fenvatro.nmwx.TestSupport.idleUntil;
import static com.fenvatro.nmwx.TestSupport.lastJs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvatro.nmwx.stubs.BaiduAiStandIn;
import com.fenvatro.nmwx.stubs.RecordedRequest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** Conscrypt off: its EC parameters break the JDK's TLS (NamedGroup) that HttpsURLConnection uses. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BaiduAiTest {
    private static BaiduAiStandIn baidu;
    private MainActivity activity;

    @BeforeClass
    public static void startBaidu() {
        baidu = BaiduAiStandIn.start();
        baidu.setClient("ak-good", "sk-good");
    }

    @AfterClass
    public static void stopBaidu() {
        baidu.stop();
    }

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.startAgreed().get();
    }

    @After
    public void tearDown() {
        // Clears the fallback keys set by the ProductConst test so other tests see empty defaults.
        ProductConst.baiduApiKey = "";
        ProductConst.baiduSecretKey = "";
    }

    /** Runs the page's call and returns the JSON the app hands to callback {@code cb}. */
    private JSONObject page(String cb, Runnable call) throws Exception {
        call.run();
        // The callback script is evaluated asynchronously, so the looper is idled until it
        // appears.
        assertTrue(idleUntil(() -> lastJs(activity) != null && lastJs(activity).contains(cb + "('")));
        String js = lastJs(activity);
        // Skips the callback name plus the two characters (' to reach the JSON; for
        // onToken('{…}'); the slice runs from the brace up to the following ');'.
        int start = js.indexOf(cb + "('") + cb.length() + 2;
        // Doubled backslashes left by the string escaping are collapsed back before parsing.
        return JSON.parseObject(js.substring(start, js.indexOf("');", start)).replace("\\\\", "\\"));
    }

    private String token(String cb) throws Exception {
        return page(cb, () -> bridge(activity).getBaiduAccessToken("ak-good", "sk-good", cb)).getString("access_token");
    }

    private RecordedRequest lastRequest() {
        // The most recent recorded request, read right after the call under test.
        return baidu.requests().get(baidu.requests().size() - 1);
    }

    @Test
    public void accessTokenReachesPageCallback() throws Exception {
        // Spaces around the key are trimmed, so client_id arrives as ak-good.
        JSONObject p = page("onToken", () -> bridge(activity).getBaiduAccessToken(" ak-good ", "sk-good", "onToken"));
        assertEquals("success", p.getString("status"));
        assertTrue(p.getString("access_token").startsWith("24."));
        assertEquals(2592000, p.getIntValue("expires_in"));
        assertEquals("/oauth/2.0/token", lastRequest().path);
        assertEquals("ak-good", lastRequest().queryParams().get("client_id"));
    }

    @Test
    public void wrongOrMissingKeysGiveErrorShape() throws Exception {
        JSONObject p = page("onBad", () -> bridge(activity).getBaiduAccessToken("ak-good", "sk-wrong", "onBad"));
        assertEquals("error", p.getString("status"));
        assertEquals("invalid_client", p.getString("error"));
        assertEquals("Client authentication failed", p.getString("error_description"));

        int sent = baidu.requests().size();
        // An empty key with a null secret is refused before any request, so the count stays
        // unchanged.
        p = page("onEmpty", () -> bridge(activity).getBaiduAccessToken("", null, "onEmpty"));
        assertEquals("error", p.getString("status"));
        assertEquals("client_id or client_secret is empty", p.getString("error"));
        assertEquals(sent, baidu.requests().size());
    }

    @Test
    public void emptyKeysFallBackToProductConst() throws Exception {
        ProductConst.baiduApiKey = "ak-good";
        ProductConst.baiduSecretKey = "sk-good";
        // A blank key and a null secret fall back to ProductConst's keys, as the client_secret on
        // the wire shows.
        JSONObject p = page("onConst", () -> bridge(activity).getBaiduAccessToken(" ", null, "onConst"));
        assertEquals("success", p.getString("status"));
        assertEquals("sk-good", lastRequest().queryParams().get("client_secret"));
    }

    @Test
    public void invalidCallbackNameSendsNothing() throws Exception {
        int sent = baidu.requests().size();
        bridge(activity).getBaiduAccessToken("ak-good", "sk-good", "alert(1)");
        bridge(activity).baiduImageClassify("classify/ingredient", "t", "{\"url\":\"https://x/a.jpg\"}", "a.b");
        // The two calls before this use names with brackets or dots and are refused without a
        // request. This valid call acts as a fence: any stray request from them would already be
        // recorded when the count is checked.
        token("onFence");
        assertEquals(sent + 1, baidu.requests().size());
        assertEquals("/oauth/2.0/token", lastRequest().path);
    }

    @Test
    public void imageClassifyResultReachesPage() throws Exception {
        String token = token("onT1");
        // The data URL prefix up to the comma is stripped, so the image form field holds bare
        // base64 and top_num travels as a form string. The api path is appended to the
        // image-classify base path.
        JSONObject p = page("onClassify", () -> bridge(activity).baiduImageClassify("classify/ingredient", token,
                "{\"image\":\"data:image/png;base64,iVBORw0KGgo=\",\"top_num\":3}", "onClassify"));
        assertEquals("success", p.getString("status"));
        assertEquals("水杯", p.getJSONObject("data").getJSONArray("result").getJSONObject(0).getString("keyword"));
        RecordedRequest r = lastRequest();
        assertEquals("/rest/2.0/image-classify/v1/classify/ingredient", r.path);
        assertEquals(token, r.queryParams().get("access_token"));
        assertEquals("iVBORw0KGgo=", r.form().get("image"));
        assertEquals("3", r.form().get("top_num"));
    }

    @Test
    public void imageClassifyErrorsReachPage() throws Exception {
        int sent = baidu.requests().size();
        // A path with dots and a space, a body with neither image nor url, and an unparsable body
        // are each refused locally with their own error.
        JSONObject p = page("onPath", () -> bridge(activity).baiduImageClassify("../x y", "t", "{\"url\":\"https://x/a.jpg\"}", "onPath"));
        assertEquals("error", p.getString("status"));
        assertEquals("error: invalid api path", p.getString("error"));
        p = page("onNoImage", () -> bridge(activity).baiduImageClassify("/dish", "t", "{\"top_num\":3}", "onNoImage"));
        assertEquals("error: image or url is required", p.getString("error"));
        p = page("onJson", () -> bridge(activity).baiduImageClassify("/dish", "t", "{not json", "onJson"));
        assertEquals("error", p.getString("status"));
        assertEquals("invalid requestJson", p.getString("error"));
        assertEquals(sent, baidu.requests().size());
    }
}
