/*
 * Tests AdCacheManager.initAd's config fetch and the in-house reward cache. setUp puts five
 * positions into BackendStandIn's config, which tearDown restores, and resets the network SDK
 * statics so that every test starts with them unstarted. It also fixes the SDK eCPMs: GDT 900, KS
 * 600, mediation price 800. initAd waits until the callback stores the config, "null" or "failed".
 * cachedPrices maps each cached position id to its eCPM string.
 */
package com.base.adsdk.adzijian;

import static com.fenvatro.nmwx.TestSupport.idle;
import static com.fenvatro.nmwx.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.base.adsdk.AdLib;
import com.base.adsdk.ad.AdService;
import com.base.adsdk.ad.TTAdManagerHolder;
import com.base.adsdk.ad.insert.InterstiCache;
import com.base.adsdk.ad.sc.AdSdkUtils;
import com.base.adsdk.ad.intface.CallBackInf;
import com.base.adsdk.adzijian.baidu.BaiduRewardVideo;
import com.base.adsdk.adzijian.gdt.GdtRewardVideo;
import com.base.adsdk.adzijian.ks.KsRewardVideo;
import com.base.adsdk.adzijian.tt.TtRewardVideo;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.api.ConfigDBean.DataBean.AdCfgRspBean;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.fenvatro.nmwx.stubs.BackendStandIn;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The config fetch of AdCacheManager.initAd and the in-house reward cache ranked by eCPM. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {
    /** Five positions (one AdSgThread), CSJ last so its main-looper answer follows the pooled ones. */
    private static final JSONArray POSITIONS = new JSONArray(Arrays.asList(
            AdLib.pos("gdt-b", "gdt", 1, 1), AdLib.pos("9100000001", "ks", 1, 1), AdLib.pos("bd-f", "baidu", 7, 0),
            AdLib.pos("gdt-f", "gdt", 3, 0), AdLib.pos("csj-b", "csj", 1, 1)));

    private BackendStandIn backend;
    /**
     * The config as served before setUp changed it, put back in tearDown.
     */
    private String original;
    private Activity activity;
    /**
     * An atomic reference because the callback may run on another thread; initAd waits until it is
     * non-null.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private final AdLib.Events ev = new AdLib.Events();

    @Before
    public void setUp() throws Exception {
        backend = AdLib.prepare();
        original = backend.config();
        backend.setConfigField("adPoscfgs", POSITIONS);
        // Clearing the mediation loader and the holder flags makes "started" assertions depend
        // only on this test's initAd.
        AdLib.setField(AdService.getInstance(), "mTTAdNative", null);
        AdLib.setField(TTAdManagerHolder.class, "sInit", false);
        AdLib.setField(TTAdManagerHolder.class, "sStart", false);
        GDTAdSdk.appId = null;
        KsAdSDK.config = null;
        // Positions whose last flag is 1 take these prices; with flag 0 the price is the
        // configured value times 100 (gdt-f 3 gives 300.0, bd-f 7 gives 700.0).
        RewardVideoAD.ecpm = 900;
        KsRewardVideoAd.ecpm = 600;
        MediationAdEcpmInfo.price = 800;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.setConfig(original);
        RewardVideoAD.ecpm = 0;
        KsRewardVideoAd.ecpm = 0;
        MediationAdEcpmInfo.price = 0;
        GDTAdSdk.appId = null;
        KsAdSDK.config = null;
    }

    private void initAd() throws InterruptedException {
        AdCacheManager.getInstance().initAd(RuntimeEnvironment.getApplication(), activity, true, new CallBackInf<AdCfgRspBean>() {
            @Override
            public void success(AdCfgRspBean cfg) {
                // A null config is stored as "null" so the wait still ends.
                answer.set(cfg == null ? "null" : cfg);
            }

            @Override
            public void failed(AdCfgRspBean cfg) {
                answer.set("failed");
            }
        });
        idleUntil(() -> answer.get() != null);
    }

    private static Map<String, String> cachedPrices() {
        Map<String, String> m = new HashMap<>();
        // Iterates a copy, so reloads adding to adList cannot disturb the loop.
        for (CAdVideoBase ad : new ArrayList<CAdVideoBase>(AdCacheManager.adList)) {
            m.put(ad.getAdPoscfg().getPosid(), ad.getEcpm());
        }
        return m;
    }

    @Test
    public void inHouseConfigIsSavedStartsNetworksAndCachesEachPositionAtItsPrice() throws Exception {
        initAd();
        assertTrue(answer.get() instanceof AdCfgRspBean);
        UserReqBean saved = UserReqBean.getInstance();
        assertNotNull(saved.adCfgRspBean);
        // Ids and flags from the fetched config are saved into UserReqBean.
        assertEquals("980000001", saved.rewardId);
        assertEquals("980000002", saved.insertId);
        assertEquals("wx0000000000000001", saved.wchatAppId);
        assertTrue(saved.isPersion && saved.isInitSc);
        assertEquals("1200000001", GDTAdSdk.appId);
        assertNotNull(KsAdSDK.config);
        assertTrue(idleUntil(() -> AdCacheManager.adList.size() == 5));
        Map<String, String> want = new HashMap<>();
        want.put("gdt-b", "900.0");
        want.put("9100000001", "600.0");
        want.put("csj-b", "800.0");
        want.put("bd-f", "700.0");
        want.put("gdt-f", "300.0");
        assertEquals(want, cachedPrices());
        // In-house mode never creates the mediation loader.
        assertNull(AdLib.getField(AdService.getInstance(), "mTTAdNative"));
    }

    @Test
    public void otherQizijianStartsTheMediationQueueAndInterstitials() throws Exception {
        // With qizijian 2 the mediation loader starts, queues one reward ad for the rewardId slot
        // and fills interstitials, while the in-house cache stays empty and GDT is not started.
        backend.setConfigField("qizijian", 2);
        initAd();
        assertNotNull(AdLib.getField(AdService.getInstance(), "mTTAdNative"));
        assertTrue(idleUntil(() -> AdService.adList.size() == 1 && !InterstiCache.fullList.isEmpty()));
        assertEquals("980000001", AdService.adList.get(0).getMediationManager().getShowEcpm().getSlotId());
        assertTrue(AdCacheManager.adList.isEmpty());
        assertNull(GDTAdSdk.appId);
    }

    @Test
    public void permiFlagMinusOneClearsConsentFlagsAndLeavesMediationUnstarted() throws Exception {
        backend.setConfigField("qizijian", 2);
        // permiFlag -1 clears both consent flags; after pumping 1.5 s, nothing of the mediation
        // path has started.
        backend.setConfigField("permiFlag", -1);
        initAd();
        UserReqBean saved = UserReqBean.getInstance();
        assertFalse(saved.isPersion);
        assertFalse(saved.isInitSc);
        AdLib.pump(1500);
        assertNull(AdLib.getField(AdService.getInstance(), "mTTAdNative"));
        assertTrue(AdService.adList.isEmpty() && InterstiCache.fullList.isEmpty());
    }

    @Test
    public void badStatusNeverAnswersAndMissingAdCfgAnswersNull() throws Exception {
        int before = AdLib.posts("/p/ad/getAdCfgs");
        // A 500 status gets no callback at all and saves nothing; the test waits for the request,
        // then pumps 800 ms.
        backend.setConfig("{\"status\":500,\"msg\":\"down\",\"data\":{\"adCfgRsp\":{\"qizijian\":1}}}");
        AdCacheManager.getInstance().initAd(RuntimeEnvironment.getApplication(), activity, true, new CallBackInf<AdCfgRspBean>() {
            @Override
            public void success(AdCfgRspBean cfg) {
                answer.set("answered");
            }

            @Override
            public void failed(AdCfgRspBean cfg) {
                answer.set("answered");
            }
        });
        assertTrue(AdLib.awaitPosts("/p/ad/getAdCfgs", before + 1));
        AdLib.pump(800);
        assertNull(answer.get());
        assertNull(UserReqBean.getInstance().adCfgRspBean);

        // Status 200 without adCfgRsp answers success with null.
        backend.setConfig("{\"status\":200,\"msg\":\"ok\",\"data\":{}}");
        initAd();
        assertEquals("null", answer.get());
    }

    @Test
    public void showAdRefillsAnEmptyCachePlaysTheBestEcpmOnceThenReloadsOnlyIt() throws Exception {
        // The config is saved directly, so showAd can fill the cache without initAd.
        AdLib.saveConfig("adPoscfgs", POSITIONS);
        // On an empty cache, showAd only loads the five positions and plays nothing.
        AdCacheManager.getInstance().showAd(activity, ev, false);
        assertTrue(idleUntil(() -> AdCacheManager.adList.size() == 5));
        assertTrue(ev.log.isEmpty());

        int tracked = AdLib.posts("/ad/exp/subAdMs");
        AdCacheManager.getInstance().showAd(activity, ev, false);
        // The best price, gdt-b at 900, leaves the cache at once, before it plays.
        assertFalse(cachedPrices().containsKey("gdt-b"));
        idle();
        assertEquals(Arrays.asList("show:900.0", "reward:true:900.0", "close:900.0"), ev.log);
        assertTrue(AdLib.awaitPosts("/ad/exp/subAdMs", tracked + 1));

        // After about 1.2 s only the played position is reloaded, bringing the cache back to five.
        AdLib.pump(1200);
        assertEquals(5, AdCacheManager.adList.size());
        assertEquals("900.0", cachedPrices().get("gdt-b"));
    }

    @Test
    public void expiredEntriesAreDroppedBeforeRanking() throws Exception {
        AdLib.saveConfig("adPoscfgs", POSITIONS);
        AdCacheManager.startExpToLoad();
        assertTrue(idleUntil(() -> AdCacheManager.adList.size() == 5));
        Map<String, Integer> ageMin = new HashMap<>();
        ageMin.put("gdt-b", 26);
        ageMin.put("gdt-f", 24);
        ageMin.put("csj-b", 51);
        ageMin.put("bd-f", 49);
        ageMin.put("9100000001", 30);
        for (CAdVideoBase ad : AdCacheManager.adList) {
            // Entries are aged by moving their load time back. gdt-b at 26 min and csj-b at 51 min
            // are dropped, while gdt-f at 24 and the KS entry at 30 stay. bd-f at 49 survives and,
            // at 700 against 600 and 300, is played.
            ad.setLoadTime(ad.getLoadTime() - ageMin.get(ad.getAdPoscfg().getPosid()) * 60_000L);
        }
        AdCacheManager.getInstance().showAd(activity, ev, false);
        assertEquals(new HashSet<>(Arrays.asList("9100000001", "gdt-f")), cachedPrices().keySet());
        idle();
        assertEquals(Arrays.asList("show:700.0", "reward:true:700.0", "close:700.0"), ev.log);
    }

    @Test
    public void topPositionsKeepFiveFromTheCachedPriceUpBidsAndCheaperOnes() {
        List<AdPoscfg> in = new ArrayList<>();
        for (int e : new int[]{1, 3, 4, 6, 7, 8, 9}) {
            in.add(AdLib.pos("k" + e, "ks", e, 0).toJavaObject(AdPoscfg.class));
        }
        in.add(AdLib.pos("g1", "gdt", 1, 0).toJavaObject(AdPoscfg.class));
        in.add(AdLib.pos("gb", "gdt", 0.5, 1).toJavaObject(AdPoscfg.class));
        List<String> out = new ArrayList<>();
        // With cached price 2.0, the five KS prices above it (3, 4, 6, 7, 8) are kept and 9 is
        // dropped. gb, whose flag is 1, is kept at 0.5. Of the two priced at 1, only k1 is kept.
        for (AdPoscfg p : AdSdkUtils.getTopAdPoscfgs(2.0, in)) {
            out.add(p.getPosid());
        }
        // Sorted because the returned order is not part of the check.
        out.sort(null);
        assertEquals(Arrays.asList("gb", "k1", "k3", "k4", "k6", "k7", "k8"), out);

        in.add(AdLib.pos("knull", "ks", 0, 0).toJavaObject(AdPoscfg.class));
        // If any position has a null eCPM, the same input list comes back unranked.
        in.get(in.size() - 1).setEcpm(null);
        assertSame(in, AdSdkUtils.getTopAdPoscfgs(2.0, in));
    }

    private static AdPoscfg cfg(String posid, String dsp, double ecpm) {
        return AdLib.pos(posid, dsp, ecpm, 0).toJavaObject(AdPoscfg.class);
    }

    @Test
    public void showAdWithoutConfigOrQizijianGoesToAdServiceWithoutThrowing() {
        // Neither call throws without a config or with qizijian null, and nothing is logged.
        AdCacheManager.getInstance().showAd(activity, ev, false);
        AdLib.saveConfig("qizijian", null);
        AdCacheManager.getInstance().showAd(activity, ev, false);
        assertTrue(ev.log.isEmpty());
    }

    @Test
    public void rewardLoadErrorsReachTheCallBack() {
        List<String> got = new ArrayList<>();
        AdCallBack<CAdVideoBase> cb = new AdCallBack<CAdVideoBase>() {
            @Override
            public void onAdLoad(CAdVideoBase ad) {
                got.add("load");
            }

            @Override
            public void onAdFail(String reason) {
                got.add("fail");
            }
        };
        // An empty GDT posid and a KS posid of "0" each fail while being built, reporting onAdFail
        // before the constructor returns.
        new GdtRewardVideo(cfg("", "gdt", 1), cb);
        new KsRewardVideo(cfg("0", "ks", 1), cb);
        assertEquals(Arrays.asList("fail", "fail"), got);
    }

    @Test
    public void invalidRewardsAreNotGrantedAndADismissedKsVideoCloses() throws Exception {
        TtRewardVideo tt = new TtRewardVideo(cfg("csj-f", "csj", 1), null);
        // Lets the CSJ load finish before the other two are built.
        idle();
        BaiduRewardVideo bd = new BaiduRewardVideo(cfg("bd-f", "baidu", 7), null);
        KsRewardVideo ks = new KsRewardVideo(cfg("9100000001", "ks", 6), null);
        tt.showAd(activity, ev, false);
        bd.showAd(activity, ev, false);
        ks.showAd(activity, ev, false);
        ((TTRewardVideoAd.RewardAdInteractionListener) AdLib.getField(tt.getAdEntity(), "listener")).onRewardArrived(false, 0, new Bundle());
        ((RewardVideoAd.RewardVideoAdListener) AdLib.getField(bd.getAdEntity(), "listener")).onRewardVerify(false);
        // The invalid CSJ reward is logged as reward false at its configured 100.0, and the
        // invalid Baidu reward logs nothing. KS logs show on play start and close on page dismiss.
        // The showAd calls themselves add no entries.
        KsRewardVideoAd.RewardAdInteractionListener k = (KsRewardVideoAd.RewardAdInteractionListener) AdLib.getField(ks.getAdEntity(), "listener");
        k.onVideoPlayStart();
        k.onPageDismiss();
        assertEquals(Arrays.asList("reward:false:100.0", "show:600.0", "close:600.0"), ev.log);
    }
}
