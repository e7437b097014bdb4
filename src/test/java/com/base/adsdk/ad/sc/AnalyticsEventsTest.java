/*
 * Checks analytics events from end to end: a shared HTTPS server forwards analytics posts to
 * BackendStandIn, and each test reads the events it decoded. setUp clears earlier events, grants
 * network state, starts the app with ads through TestSupport, and sets the user fields that
 * default properties copy. await polls up to 200 rounds, advancing the main looper 1 s each time,
 * and returns the first event whose properties match. md5 recomputes the extend6 signature as
 * lower-case hex.
 */
package com.base.adsdk.ad.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.fenvatro.nmwx.MainActivity;
import com.fenvatro.nmwx.TestSupport;
import com.fenvatro.nmwx.stubs.BackendStandIn;
import com.fenvatro.nmwx.stubs.BaiduAiStandIn;
import com.fenvatro.nmwx.stubs.RecordedRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HexFormat;
import java.util.function.Predicate;

/**
 * Analytics events (SdkHit, MidHitProperty, MidHitService) sent by the Sensors start of the app's
 * own initAdAndRequestPermission to its fixed scReqUrl, which the hosts file routes to the HTTPS
 * stand-in and on to the backend stand-in's Sensors decoding. Conscrypt off, as in BaiduAiTest.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AnalyticsEventsTest {
    /**
     * Static because it is started once per class and stopped after the last test.
     */
    private static BaiduAiStandIn https;
    private BackendStandIn backend;

    @BeforeClass
    public static void startHttps() {
        https = BaiduAiStandIn.start();
    }

    @AfterClass
    public static void stopHttps() {
        https.stop();
    }

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        // Events are cleared before the app starts, so the startup adinit event from this test
        // still counts.
        backend.events().clear();
        https.analytics = backend;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        TestSupport.startWithAds();
        // These values are expected back as the userId, channel and oaid default properties.
        UserReqBean b = UserReqBean.getInstance();
        b.userId = "u42";
        b.channel = "huawei";
        b.oaid = "oa-1";
        b.updReqBean();
    }

    @Test
    public void appStartSendsAdInitThroughItsOwnScReqUrl() throws Exception {
        assertTrue(MainActivity.sAdInsertConfigReady);
        JSONObject event = await(p -> "adinit".equals(p.getString("ad_action")));
        assertEquals("AdData", event.getString("event"));
        // The Host header shows that the post was routed to the analytics host, and the project
        // query parameter carries the product.
        RecordedRequest post = backend.await("/th-api/p/sc/data", 0);
        assertEquals(BaiduAiStandIn.ANALYTICS_HOST, post.header("Host"));
        assertEquals("nmwx", post.queryParams().get("project"));
    }

    @Test
    public void adRequestHitReachesSensorsWithTheDefaultKeys() throws Exception {
        // A unique position lets await pick this event out from startup traffic.
        String pos = "pos-" + System.nanoTime();
        SdkHit.hitReq("request", pos, 7, "home", 123456);

        JSONObject event = await(p -> pos.equals(p.getString("pos_id")));
        JSONObject p = event.getJSONObject("properties");
        assertEquals("AdData", event.getString("event"));
        assertEquals("request", p.getString("ad_action"));
        assertEquals(1234, p.getIntValue("ad_type"));
        assertEquals("u42", p.getString("userId"));
        assertEquals("android", p.getString("os"));
        assertEquals("huawei", p.getString("channel"));
        assertEquals("nmwx", p.getString("product"));
        assertEquals("oa-1", p.getString("oaid"));
        assertEquals("2.0.6", p.getString("sdk_version"));
        assertTrue(p.getLongValue("timestampClient") > 0);
    }

    @Test
    public void eventsAreDroppedWhileSensorsIsOffAndDefaultsOverrideCallerKeys() throws Exception {
        UserReqBean b = UserReqBean.getInstance();
        // With isInitSc false, both send() and send(true) are dropped.
        b.isInitSc = false;
        b.updReqBean();
        String off = "off-" + System.nanoTime();
        MidHitProperty.hit("AdData").put("pos_id", off).send();
        MidHitProperty.hit("AdData").put("pos_id", off).send(true);
        b.isInitSc = true;
        b.updReqBean();
        String on = "on-" + System.nanoTime();
        // The caller's "ios" is replaced by the default "android", so defaults win over caller
        // keys.
        MidHitProperty.hit("AdData").put("pos_id", on).put("os", "ios").send();

        assertEquals("android", await(p -> on.equals(p.getString("pos_id"))).getJSONObject("properties").getString("os"));
        // Checked only after the later event has arrived, so any event from the disabled period
        // would already be present.
        assertFalse(backend.events().toString().contains(off));
    }

    @Test
    public void adInitHitIsSignedWithItsClientTime() throws Exception {
        // The load time is set 987,654,321 ms in the past; await then needs minus at least that
        // large, which skips the startup adinit whose minus is small.
        long loaded = System.currentTimeMillis() - 987_654_321L;
        MidHitService.getInstance().setLoadTime(loaded);
        MidHitService.getInstance().hitInfo("adinit", 1, "");

        JSONObject p = await(q -> "adinit".equals(q.getString("ad_action")) && q.getLongValue("minus") >= 987_654_321L)
                .getJSONObject("properties");
        long t = p.getLongValue("extend2");
        // The signature is md5 of t, then "adinit", then the fixed salt string, then t again,
        // where t is the event's extend2.
        assertEquals(md5(t + "adinit" + "SIGN_SALT_PLACEHOLDER@" + t), p.getString("extend6"));
    }

    @Test
    public void errorCodeSignatureAndCrashReasonAreNotOverwritten() throws Exception {
        MidHitService.getInstance().setLoadTime(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        String trans = "tr-" + System.nanoTime();
        bundle.putString("transId", trans);
        // The reward event signs with the eCPM of this info in place of the action name.
        MediationAdEcpmInfo info = new MediationBaseManager("980000001").getShowEcpm();
        MidHitService.getInstance().hitTTReward("reward", info, bundle, 7, "e7");
        MidHitService.getInstance().hitInfo("appClick", 9, "e9");
        SdkHit.appCrash("NullPointerException", 3);

        // The transId from the bundle comes back as element_uri; code 7 and the other fields must
        // survive the defaults.
        JSONObject r = await(p -> trans.equals(p.getString("element_uri"))).getJSONObject("properties");
        long t = r.getLongValue("extend2");
        assertEquals(md5(t + info.getEcpm() + "SIGN_SALT_PLACEHOLDER@" + t), r.getString("extend6"));
        assertEquals(Boolean.FALSE, r.getBoolean("extend7"));
        assertEquals(7, r.getIntValue("extend8"));
        assertEquals("usbfalse", r.getString("extend3"));
        // The appClick event is found through its error text in extend4 and keeps code 9.
        JSONObject i = await(p -> "e9".equals(p.getString("extend4"))).getJSONObject("properties");
        assertEquals(9, i.getIntValue("extend8"));
        assertEquals("usbfalse", i.getString("extend3"));
        // appCrash sends an element_page "crash" event whose reason and total_length carry its two
        // arguments.
        JSONObject c = await(p -> "crash".equals(p.getString("element_page"))).getJSONObject("properties");
        assertEquals("NullPointerException", c.getString("reason"));
        assertEquals(3, c.getIntValue("total_length"));
    }

    /** The first event whose properties match, running the main looper on meanwhile. */
    private JSONObject await(Predicate<JSONObject> match) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (JSONObject e : backend.events()) {
                JSONObject p = e.getJSONObject("properties");
                if (p != null && match.test(p)) {
                    return e;
                }
            }
            // Advancing the looper runs posted sends, and the sleep gives background senders time
            // to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        throw new AssertionError("event not received");
    }

    /**
     * HexFormat.of() yields lower-case hex, which must match extend6 exactly.
     */
    private static String md5(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }
}
