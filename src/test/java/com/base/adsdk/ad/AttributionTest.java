/*
 * Runs AdInit.initJuLiang against the AppLog SDK class and checks what it leaves behind. The first
 * test expects an OAID and AppLog's device id to be stored both in SpUtils preferences and in
 * UserReqBean, then looks for a later PointService.reportAction post carrying them as the oaid and
 * bd_did headers. The second test takes the static link listener that initJuLiang registered on
 * AppLog and feeds it data with a null error.
 */
package com.base.adsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.base.adsdk.api.SpUtils;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.alink.IALinkListener;
import com.fenvatro.nmwx.TestSupport;
import com.fenvatro.nmwx.stubs.BackendStandIn;
import com.fenvatro.nmwx.stubs.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** AdInit.initJuLiang: the OAID and the attribution device id, stored and sent with later posts. */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    @Test
    public void juLiangStoresOaidAndBdDidThatLaterPostsCarry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application is set on AdService before initJuLiang, as both tests do.
        AdService.getInstance().application = app;
        BackendStandIn backend = TestSupport.backend();
        UserReqBean b = UserReqBean.getInstance();
        // Posts are sent to BackendStandIn's address so that their headers can be inspected.
        b.hostUrl = backend.baseUrl();
        b.product = "nmwx";
        b.updReqBean();

        AdInit.initJuLiang(null);

        String oaid = SpUtils.getOaid(app, "");
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, UserReqBean.getInstance().oaid);
        assertEquals(AppLog.getDid(), SpUtils.getString(app, "bd_did", ""));
        assertEquals(AppLog.getDid(), UserReqBean.getInstance().bdDid);

        // Only requests recorded after this point are searched, so posts from earlier tests cannot
        // match.
        int before = backend.requests().size();
        PointService.reportAction("attribution", "t4b");
        RecordedRequest post = null;
        // Polls up to 250 times at 20 ms, about 5 s in all, for the /ad/exp/dataadnw post; the
        // last match in a pass wins.
        for (int i = 0; i < 250 && post == null; i++) {
            List<RecordedRequest> all = backend.requests();
            for (RecordedRequest r : all.subList(before, all.size())) {
                if (r.path.equals("/ad/exp/dataadnw")) {
                    post = r;
                }
            }
            Thread.sleep(20);
        }
        assertNotNull(post);
        assertEquals(oaid, post.header("oaid"));
        assertEquals(AppLog.getDid(), post.header("bd_did"));
    }

    @Test
    public void linkAndAttributionDataWithoutErrorAreLogged() throws Exception {
        AdService.getInstance().application = RuntimeEnvironment.getApplication();
        AdInit.initJuLiang(null);
        // The listener is read by reflection from AppLog's static aLinkListener field.
        Field f = AppLog.class.getDeclaredField("aLinkListener");
        f.setAccessible(true);
        IALinkListener listener = (IALinkListener) f.get(null);
        listener.onALinkData(Collections.singletonMap("deep_link", "nmwx://home"), null);
        listener.onAttributionData(Collections.singletonMap("deep_link", "nmwx://home"), null);
        // After both callbacks there is exactly one entry under this tag.
        assertEquals(1, ShadowLog.getLogsForTag("AppLog onAttributionData").size());
    }
}
