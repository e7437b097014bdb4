/*
 * Checks VPNDetector against the JVM properties http.proxyHost, http.proxyPort and vpn.status, and
 * AdValiderService.checkVpnStatus, which shows a toast and schedules the exit. The user helper
 * saves a user id, since some ids are exempt. tearDown clears all three properties, because JVM
 * system properties persist across tests.
 */
package com.base.adsdk.ad.vad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.base.adsdk.ad.AdService;
import com.base.adsdk.api.bean.UserReqBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** VPNDetector's signals and AdValiderService's reaction. The delayed exit is never run here. */
@RunWith(RobolectricTestRunner.class)
public class VpnCheckTest {

    @Before
    public void setUp() {
        AdService.getInstance().application = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("vpn.status");
    }

    @Test
    public void aProxyWithHostAndPortCountsAsVpnExceptForWhitelistedUsers() {
        user("123");
        // Neither a bare host nor no proxy counts; both host and port must be set.
        assertFalse(VPNDetector.isVpnActive());
        System.setProperty("http.proxyHost", "proxy.invalid");
        assertFalse(VPNDetector.isVpnActive());
        System.setProperty("http.proxyPort", "8888");
        assertTrue(VPNDetector.isVpnActive());
        // The same proxy setting is ignored for this user id.
        user("100000002");
        assertFalse(VPNDetector.isVpnActive());
    }

    @Test
    public void vpnWarnsAndSchedulesTheExitTwoSecondsLaterButAWhitelistedUserPasses() {
        System.setProperty("vpn.status", "connected");
        user("100000001");
        AdValiderService.checkVpnStatus();
        // The exempt user gets no toast.
        assertNull(ShadowToast.getLatestToast());

        user("555");
        AdValiderService.checkVpnStatus();
        assertEquals("检测到VPN正在使用，应用将退出", ShadowToast.getTextOfLatestToast());
        // The exit is the next main-looper task, exactly 2000 ms from now; the looper is never
        // advanced, so it does not run.
        assertEquals(SystemClock.uptimeMillis() + 2000,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    private static void user(String id) {
        UserReqBean b = UserReqBean.getInstance();
        b.userId = id;
        b.updReqBean();
    }
}
