/*
 * Exercises the two interstitial paths against the SDK classes under Robolectric. The first is the
 * in-house cache, filled from four saved positions and ranked by ecpm. The second is the mediation
 * queue that InterstiCache preloads and hands out. Each test sets shared statics
 * (InsertCacheManager.adList, InterstiCache.fullList, the SDK ecpm fields, UserReqBean), drives
 * the looper with idle, idleUntil or AdLib.pump, and then checks the event log in ev and the
 * number of posts to TRACK. setUp sets the SDK ecpm fields and tearDown resets them, so the values
 * do not carry into other tests.
 */
package com.base.adsdk.adzijian.ist;

import static com.fenvatro.nmwx.TestSupport.idle;
import static com.fenvatro.nmwx.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.base.adsdk.AdLib;
import com.base.adsdk.ad.insert.InterstiCache;
import com.base.adsdk.ad.insert.MediationInterstitialFull;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.kwad.sdk.api.KsFullScreenVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Interstitials: the in-house cache (InsertCacheManager) and the mediation queue (InterstiCache). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Path whose post count AdLib.posts reads before a show; tests then wait until it has grown by
     * exactly one.
     */
    private static final String TRACK = "/ad/exp/subAdMs";
    /** Four positions (one AdIstThread), CSJ last so its main-looper answer follows the pooled ones. */
    private static final JSONArray POSITIONS = new JSONArray(Arrays.asList(
            AdLib.pos("gdt-if", "gdt", 5, 0), AdLib.pos("9100000003", "ks", 1, 1),
            AdLib.pos("bd-ib", "baidu", 1, 1), AdLib.pos("csj-if", "csj", 2, 0)));

    private Activity activity;
    /**
     * Collects entries such as "show:500.0" and "close:500.0", which the tests compare in order.
     */
    private final AdLib.Events ev = new AdLib.Events();

    @Before
    public void setUp() throws Exception {
        AdLib.prepare();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ks and baidu positions report 450.0 and 300.0 from these fields, and 321 appears in
        // the mediation preload's log line.
        KsFullScreenVideoAd.ecpm = 450;
        ExpressInterstitialAd.ecpmLevel = "300";
        MediationAdEcpmInfo.ecpm = "321";
    }

    @After
    public void tearDown() {
        // Reset to zero so later tests do not see these ecpm values.
        KsFullScreenVideoAd.ecpm = 0;
        ExpressInterstitialAd.ecpmLevel = "0";
        MediationAdEcpmInfo.ecpm = "0";
    }

    /**
     * Maps position id to ecpm string for whatever the in-house cache holds right now, walking a
     * copy of adList rather than the live list.
     */
    private static Map<String, String> cached() {
        Map<String, String> m = new HashMap<>();
        for (CAdVideoBase ad : new ArrayList<CAdVideoBase>(InsertCacheManager.adList)) {
            m.put(ad.getAdPoscfg().getPosid(), ad.getEcpm());
        }
        return m;
    }

    /**
     * Saves the four positions under istfgs, starts the load and waits until all four sit in
     * adList; if any load never lands, idleUntil returns false and the test fails here.
     */
    private void fillInHouse() throws Exception {
        AdLib.saveConfig("istfgs", POSITIONS);
        InsertCacheManager.startExpToLoad();
        assertTrue(idleUntil(() -> InsertCacheManager.adList.size() == 4));
    }

    /** The mediation path with InterstiCache's own first preload already done and its queue emptied. */
    private static void emptyMediationQueue() {
        // Routes showAd to the mediation path in these tests; getInstance starts InterstiCache's
        // first preload, idle lets it land, and the clear leaves the queue known to be empty.
        AdLib.saveConfig("qizijian", 2);
        InterstiCache.getInstance();
        idle();
        InterstiCache.fullList.clear();
    }

    @Test
    public void inHouseCacheLoadsEachNetworkAndShowsTheBestEcpm() throws Exception {
        fillInHouse();
        Map<String, String> want = new HashMap<>();
        want.put("gdt-if", "500.0");
        want.put("9100000003", "450.0");
        want.put("bd-ib", "300.0");
        want.put("csj-if", "200.0");
        assertEquals(want, cached());
        int tracked = AdLib.posts(TRACK);

        // The best entry, gdt-if at 500.0, leaves the cache before showAd returns, while the show
        // and close callbacks arrive only after idle.
        InsertCacheManager.getInstance().showAd(activity, ev, false);
        assertFalse(cached().containsKey("gdt-if"));
        idle();
        assertEquals(Arrays.asList("show:500.0", "close:500.0"), ev.log);
        assertTrue(AdLib.awaitPosts(TRACK, tracked + 1));
    }

    @Test
    public void entriesOlderThanFiftyMinutesAreDroppedBeforeRanking() throws Exception {
        fillInHouse();
        for (CAdVideoBase ad : InsertCacheManager.adList) {
            String posid = ad.getAdPoscfg().getPosid();
            // gdt-if and the ks position move past the fifty-minute limit; bd-ib and csj-if stay
            // inside it.
            int minutes = posid.equals("gdt-if") || posid.equals("9100000003") ? 51 : 49;
            ad.setLoadTime(ad.getLoadTime() - minutes * 60_000L);
        }
        InsertCacheManager.getInstance().showAd(activity, ev, false);
        // Both stale entries are dropped and the best survivor, bd-ib at 300.0, is shown, so only
        // csj-if is left; in this case the close entry carries no ecpm.
        assertEquals(Arrays.asList("csj-if"), new ArrayList<>(cached().keySet()));
        idle();
        assertEquals(Arrays.asList("show:300.0", "close:"), ev.log);
    }

    @Test
    public void mediationLoadsAndShowsAtOnceWhenEmptyThenPreloads() throws Exception {
        emptyMediationQueue();
        int tracked = AdLib.posts(TRACK);
        // With the queue empty, the ad is loaded and shown straight away instead of being taken
        // from fullList, so nothing stays queued.
        InsertCacheManager.getInstance().showAd(activity, ev, false);
        idle();
        assertEquals(Arrays.asList("show:", "close:"), ev.log);
        assertTrue(AdLib.awaitPosts(TRACK, tracked + 1));
        assertTrue(InterstiCache.fullList.isEmpty());

        // The preload that follows the show lands during the pump, and its log line carries 321,
        // the mediation ecpm from setUp.
        AdLib.pump(1200);
        assertEquals(1, InterstiCache.fullList.size());
        assertEquals("ok:321:pangle:980000002", ev.log.get(2));
    }

    @Test
    public void queueHoldsThreePreloadsShowsTheOldestAndLoadErrorsClose() throws Exception {
        emptyMediationQueue();
        for (int i = 0; i < 3; i++) {
            InterstiCache.getInstance().createMedia(false);
        }
        idle();
        // Once three preloads are queued, a fourth createMedia returns null.
        assertNull(InterstiCache.getInstance().createMedia(false));
        MediationInterstitialFull oldest = InterstiCache.fullList.get(0);
        // The queue hands out its head, so the oldest preload goes and two remain.
        InterstiCache.getInstance().getIntersti(ev);
        assertEquals(2, InterstiCache.fullList.size());
        assertFalse(InterstiCache.fullList.contains(oldest));
        idle();
        assertEquals(Arrays.asList("show:", "close:"), ev.log);

        ev.log.clear();
        InterstiCache.fullList.clear();
        UserReqBean u = UserReqBean.getInstance();
        // With the queue empty and insertId blanked, the load fails and the caller receives only
        // close:.
        u.insertId = "";
        u.updReqBean();
        InterstiCache.getInstance().getIntersti(ev);
        idle();
        assertEquals(Arrays.asList("close:"), ev.log);
    }

    @Test
    public void aFailedBackgroundPreloadSendsTheCallerNoClose() throws Exception {
        emptyMediationQueue();
        InterstiCache.getInstance().createMedia(false);
        idle();
        UserReqBean u = UserReqBean.getInstance();
        // The one queued preload is still shown; the refill after it fails on the blank insertId,
        // yet the caller's log gains no second close:.
        u.insertId = "";
        u.updReqBean();
        InterstiCache.getInstance().getIntersti(ev);
        AdLib.pump(1200);
        assertEquals(Arrays.asList("show:", "close:"), ev.log);
    }

    @Test
    public void showBeforeTheConfigTakesTheMediationPath() throws Exception {
        // No config has been saved, so showAd takes the mediation path with an empty queue and
        // reports only close:.
        InsertCacheManager.getInstance().showAd(activity, ev, false);
        idle();
        assertEquals(Arrays.asList("close:"), ev.log);
    }
}
