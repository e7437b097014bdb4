/*
 * Checks the mediation reward queue kept in the static AdService.adList and how AdLifeListener
 * reports rewards. setUp saves qizijian 2, starts AdService on a Robolectric activity, empties the
 * queue and fixes the eCPM string that MediationAdEcpmInfo reports to "321". Each test then loads
 * slots, plays them through AdCacheManager or AdService, and compares the AdLib.Events log and the
 * number of posts to the tracking path. tearDown resets the static eCPM and the isDebug flag,
 * because both outlive a single test.
 */
package com.base.adsdk.ad;

import static com.fenvatro.nmwx.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.base.adsdk.AdLib;
import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The mediation (CSJ GroMore) reward queue of AdService and its AdLifeListener. */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
    /**
     * Tests count posts to this path before a show and then wait for the count to grow by exactly
     * one.
     */
    private static final String TRACK = "/ad/exp/subAdMs";
    private Activity activity;
    private final AdLib.Events ev = new AdLib.Events();

    @Before
    public void setUp() throws Exception {
        AdLib.prepare();
        AdLib.saveConfig("qizijian", 2);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdService.getInstance().initAd(RuntimeEnvironment.getApplication(), activity, "5000001", "nmwx");
        idle();
        // The queue is cleared after idle, so whatever initAd queued does not count toward the
        // sizes asserted below.
        AdService.adList.clear();
        // Every event below carries this value, for example "show:321".
        MediationAdEcpmInfo.ecpm = "321";
    }

    @After
    public void tearDown() {
        // The static fields are restored here, or the next test class would see "321" and debug
        // mode.
        MediationAdEcpmInfo.ecpm = "0";
        AdService.getInstance().isDebug = false;
    }

    /**
     * Queued ads are told apart by the slot id of their show-eCPM info.
     */
    private static String slot(TTRewardVideoAd ad) {
        return ad.getMediationManager().getShowEcpm().getSlotId();
    }

    @Test
    public void queuedAdsPlayOldestFirstThroughAdCacheManagerAndTrackTheReward() throws Exception {
        AdService.getInstance().loadAd("slot-a", true);
        // A load with an empty slot id adds nothing, so three loads leave two entries.
        AdService.getInstance().loadAd("", true);
        AdService.getInstance().loadAd("slot-b", true);
        idle();
        assertEquals(2, AdService.adList.size());
        int tracked = AdLib.posts(TRACK);

        // showAd removes the oldest entry (slot-a) at once, before any idle, which leaves slot-b
        // at the head.
        AdCacheManager.getInstance().showAd(activity, ev, true);
        assertEquals(1, AdService.adList.size());
        assertEquals("slot-b", slot(AdService.adList.get(0)));
        idle();
        // One play yields show, a verified reward and close, each carrying the fixed eCPM.
        assertEquals(Arrays.asList("show:321", "reward:true:321", "close:321"), ev.log);
        // The reward post arrives later than the play, so the count is awaited rather than read
        // once.
        assertTrue(AdLib.awaitPosts(TRACK, tracked + 1));
    }

    @Test
    public void invalidRewardIsTrackedOnlyInDebug() throws Exception {
        AdService.getInstance().loadAd("slot-a", true);
        idle();
        // The ad is taken out of the queue so that listeners can be driven by hand, with no show
        // involved.
        TTRewardVideoAd ad = AdService.adList.remove(0);
        Bundle bundle = new Bundle();
        bundle.putString("transId", "t-1");
        int tracked = AdLib.posts(TRACK);

        // With isDebug false the invalid reward is logged with an empty eCPM; the second listener,
        // run in debug, logs "321". Only one post follows the two calls.
        new AdLifeListener(ad, activity, ev, 1).onRewardArrived(false, 0, bundle);
        AdService.getInstance().isDebug = true;
        new AdLifeListener(ad, activity, ev, 2).onRewardArrived(false, 0, bundle);
        assertEquals(Arrays.asList("reward:false:", "reward:false:321"), ev.log);
        assertTrue(AdLib.awaitPosts(TRACK, tracked + 1));
        // The short wait and recount confirm that no second post turns up late.
        Thread.sleep(300);
        assertEquals(tracked + 1, AdLib.posts(TRACK));
    }

    @Test
    public void emptyQueueLoadsTheRewardSlotAndPlaysIt() throws Exception {
        // On an empty queue showAd loads the reward slot itself and plays it. The queue is still
        // empty afterwards, so the ad loaded on demand is not kept.
        AdCacheManager.getInstance().showAd(activity, ev, true);
        idle();
        idle();
        assertEquals(Arrays.asList("show:321", "reward:true:321", "close:321"), ev.log);
        assertTrue(AdService.adList.isEmpty());
    }

    @Test
    public void emptyQueueWhoseLoadFailsTellsTheCaller() {
        UserReqBean u = UserReqBean.getInstance();
        // An empty rewardId makes the on-demand load fail, and the caller gets a single "error".
        u.rewardId = "";
        u.updReqBean();
        AdService.getInstance().showAd(activity, ev, true);
        idle();
        assertEquals(Arrays.asList("error"), ev.log);
    }

    @Test
    public void preloadWithoutShowEcpmYetIsQueued() throws Exception {
        AdService.getInstance().loadAd("slot-a", true);
        idle();
        TTRewardVideoAd ad = AdService.adList.remove(0);
        // The show eCPM is cleared to model a preload whose price is not known yet; the load
        // listener still appends the ad to the queue.
        AdLib.setField(ad.getMediationManager(), "showEcpm", null);
        new AdService.AdLoadListener(false, null, null).onRewardVideoAdLoad(ad);
        assertEquals(Arrays.asList(ad), AdService.adList);
    }
}
