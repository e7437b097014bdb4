/*
 * Checks the page's reward-video calls on the bridge, first before the ad config is ready and then
 * after startWithAds has loaded it. Each event the app sends is an onRewardVideoEvent(...) script,
 * which event() parses back into JSON so the tests can check its event name, message, ecpm and
 * reward flag. The static KsRewardVideoAd.ecpm is set inside a test and cleared after each one.
 */
package com.fenvatro.nmwx.jsbg;

import static com.fenvatro.nmwx.TestSupport.bridge;
import static com.fenvatro.nmwx.TestSupport.idleUntil;
import static com.fenvatro.nmwx.TestSupport.lastJs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.api.bean.UserReqBean;
import com.fenvatro.nmwx.MainActivity;
import com.fenvatro.nmwx.TestSupport;
import com.kwad.sdk.api.KsRewardVideoAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdJsServiceTest {

    @After
    public void tearDown() {
        // This static outlives the test in the sandbox, so it goes back to 0 and a later test
        // won't see 500000.
        KsRewardVideoAd.ecpm = 0;
    }

    /** The page's onRewardVideoEvent argument, parsed. */
    private static JSONObject event(String js) {
        String call = "onRewardVideoEvent(";
        // The argument is a JSON string literal between "onRewardVideoEvent(" and the last ");}".
        // The first parse unquotes it to a String and the second turns that text into an object.
        String literal = js.substring(js.indexOf(call) + call.length(), js.lastIndexOf(");}"));
        return JSON.parseObject((String) JSON.parse(literal));
    }

    private static boolean cached(String posid) {
        // Null entries are skipped. Any cached ad whose pos config posid matches counts.
        for (CAdVideoBase<?> ad : AdCacheManager.adList) {
            if (ad != null && posid.equals(ad.getAdPoscfg().getPosid())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void beforeConfigRewardVideoReportsErrorAndNoHomeUrl() throws Exception {
        MainActivity a = TestSupport.startAgreed().get();
        bridge(a).showRewardVideo("", false);
        JSONObject e = event(lastJs(a));
        assertEquals("error", e.getString("event"));
        assertEquals("ad config not ready", e.getString("message"));
        // Without a loaded config the home URL comes back as an empty string.
        assertEquals("", bridge(a).agreeToHomePage());
    }

    @Test
    public void rewardVideoReportsShowRewardCloseWithWinningEcpmAndUsesSlot() throws Exception {
        KsRewardVideoAd.ecpm = 500000;
        MainActivity a = TestSupport.startWithAds().get();
        assertEquals("https://h5.example/appw/index.html#/", bridge(a).agreeToHomePage());
        // The test waits for this posid to appear in the cache before it asks for the video.
        assertTrue(idleUntil(() -> cached("9100000001")));
        List<String> sent = new ArrayList<>();
        // The static webView is swapped for one that records every script, because lastJs holds
        // only the last one and three events are expected.
        MainActivity.webView = new WebView(a) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                sent.add(script);
            }
        };

        bridge(a).showRewardVideo("slot-7", false);
        assertEquals("slot-7", UserReqBean.getInstance().rewardId);
        assertTrue(idleUntil(() -> sent.size() >= 3));

        // Keying by event name makes arrival order irrelevant. The set check below still requires
        // exactly show, close and reward.
        Map<String, JSONObject> byEvent = new HashMap<>();
        for (String js : sent) {
            JSONObject e = event(js);
            byEvent.put(e.getString("event"), e);
        }
        assertEquals(Set.of("show", "close", "reward"), byEvent.keySet());
        for (JSONObject e : byEvent.values()) {
            // The 500000 set on KsRewardVideoAd comes through as the double text "500000.0" on
            // every event.
            assertEquals("500000.0", e.getString("ecpm"));
        }
        assertTrue(byEvent.get("reward").getBooleanValue("isRewardValid"));
    }
}
