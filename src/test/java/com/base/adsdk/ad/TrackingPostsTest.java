/*
 * Sends PointService tracking posts to BackendStandIn, whose canned answers per path are set with
 * setResponse and reset to null in tearDown. setUp starts TopActivityManager and an activity, so
 * the popups that answers trigger have a foreground activity. They are counted through
 * ShadowDialog and read through ShadowAlertDialog. answerValSbps runs one valIpsus round: it
 * serves the json, waits until the answer is echoed under the adSdk log tag, and runs the main
 * looper 2.1 s, because the popup comes about 2 s later. It then returns the change in the dialog
 * count.
 */
package com.base.adsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.adsdk.AdLib;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.fenvatro.nmwx.TestSupport;
import com.fenvatro.nmwx.stubs.BackendStandIn;
import com.fenvatro.nmwx.stubs.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Tracking posts of PointService / CarRepository and the popup their answers decide. */
@RunWith(RobolectricTestRunner.class)
public class TrackingPostsTest {
    private static final String SUB = "/ad/exp/subAdMs";
    private static final String VAL = "/ad/exp/valSbps";
    private BackendStandIn backend;
    private ActivityController<Activity> top;

    @Before
    public void setUp() throws Exception {
        backend = AdLib.prepare();
        TopActivityManager.getInstance().init(RuntimeEnvironment.getApplication());
        top = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        // A null response drops the canned answer, so later tests get the default reply.
        backend.setResponse(SUB, null);
        backend.setResponse(VAL, null);
        top.destroy();
    }

    @Test
    public void adPostsCarryOnlyAnEncryptedJstrAndAFailedAckPopsUpEvenWithStatus205() throws Exception {
        // On subAdMs a failed answer pops up even with status 205, unlike valSbps below.
        backend.setResponse(SUB, "{\"status\":205,\"data\":{\"isSuc\":false,\"msg\":\"风控拦截\"}}");
        int before = paths(SUB).size();
        // The position is unique per run, so its absence from the raw body can be checked.
        String pos = "pos-" + System.nanoTime();
        PointService.sendTrack("ch", pos, "csj", "12.5", "d1", "1.0", "", 2);
        PointService.sendTrackBs("req-" + pos, pos, "gdt", "30.0", "d1", "", 2);

        // One dialog is expected per post: sendTrack and sendTrackBs each answer with the failure.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().size() >= 2));
        assertEquals("风控拦截", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        List<RecordedRequest> posts = paths(SUB);
        assertTrue(posts.size() >= before + 2);
        for (RecordedRequest r : posts.subList(before, posts.size())) {
            JSONObject body = JSON.parseObject(r.body);
            // Each body holds only the key jstr, and the position text is not in it, so the fields
            // travel only inside jstr.
            assertEquals(1, body.size());
            assertFalse(body.getString("jstr").isEmpty());
            assertFalse(r.body.contains(pos));
        }
    }

    @Test
    public void valSbpsPopsUpOnlyForAFailedCheckWhoseStatusIsNot205() throws Exception {
        // ANDROID_ID is set in lower case; once isPersion is true it is sent upper-cased as
        // "AB12CD" in both the imei body field and the header, and before that imei is empty.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, "ab12cd");
        // Status 205 with isSuc false gives no popup.
        assertEquals(0, answerValSbps("{\"status\":205,\"data\":{\"isSuc\":false,\"msg\":\"a\"}}"));
        JSONObject plain = JSON.parseObject(last(VAL).body);
        assertEquals("nmwx", plain.getString("product"));
        assertEquals("就绪", plain.getString("simStr"));
        assertEquals("", plain.getString("imei"));

        UserReqBean b = UserReqBean.getInstance();
        b.isPersion = true;
        b.updReqBean();
        assertEquals(0, answerValSbps("{\"status\":200,\"data\":{\"isSuc\":true,\"msg\":\"b\"}}"));
        assertEquals("AB12CD", JSON.parseObject(last(VAL).body).getString("imei"));
        assertEquals("AB12CD", last(VAL).header("imei"));
        // Answers without data, or data without isSuc, are read but give no popup; only status 200
        // with isSuc false does.
        assertEquals(0, answerValSbps("{\"status\":200,\"msg\":\"no data\"}"));
        assertEquals(0, answerValSbps("{\"status\":200,\"data\":{\"msg\":\"no isSuc\"}}"));
        assertEquals(1, answerValSbps("{\"status\":200,\"data\":{\"isSuc\":false,\"msg\":\"设备异常\"}}"));
        assertEquals("设备异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void adPostAnswersWithoutDataOrIsSucAreReadWithoutPopup() throws Exception {
        // Dialogs shown by earlier tests are counted first, so only new ones are compared.
        int shown = ShadowDialog.getShownDialogs().size();
        // One answer has status 500 and no data; the other has data without isSuc.
        for (String json : new String[]{"{\"status\":500,\"msg\":\"busy\"}", "{\"status\":200,\"data\":{\"msg\":\"ok\"}}"}) {
            backend.setResponse(SUB, json);
            PointService.sendTrack("ch", "pos-1", "csj", "12.5", "d1", "1.0", "", 1);
            PointService.sendTrackBs("req-1", "pos-1", "gdt", "30.0", "d1", "", 2);
            // This overload takes the show-eCPM info of a mediation manager instead of separate
            // fields.
            PointService.sendTrack(new MediationBaseManager("pos-2").getShowEcpm(), "d1", "1.0", "", 1);
            // Waits until the answer is logged three times, once per post, which proves that each
            // answer was parsed.
            assertTrue(TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("adSdk").stream().filter(l -> json.equals(l.msg)).count() == 3));
        }
        // Runs past the 2 s delay, so a late popup would be counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** Serves json to the next check and returns how many dialogs it led to, 2 s after the answer. */
    private int answerValSbps(String json) throws InterruptedException {
        int shown = ShadowDialog.getShownDialogs().size();
        backend.setResponse(VAL, json);
        PointService.valIpsus();
        assertTrue(TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("adSdk").stream().anyMatch(l -> json.equals(l.msg))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return ShadowDialog.getShownDialogs().size() - shown;
    }

    /**
     * Requests for one exact path, in the order BackendStandIn recorded them.
     */
    private List<RecordedRequest> paths(String path) {
        List<RecordedRequest> list = new ArrayList<>();
        for (RecordedRequest r : backend.requests()) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * Throws IndexOutOfBoundsException when nothing was posted to the path.
     */
    private RecordedRequest last(String path) {
        List<RecordedRequest> list = paths(path);
        return list.get(list.size() - 1);
    }
}
