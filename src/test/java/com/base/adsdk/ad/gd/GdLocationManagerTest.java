/*
 * Starts GdLocationManager with both location permissions granted and a callback that records
 * every call. It then polls the GdLocationManager log tag until an error-code failure line
 * appears. The test expects that error only to be logged: the callback gets neither success nor
 * failed, and the static locationStr stays null. tearDown destroys the location client of the
 * shared instance, because it outlives the test.
 */
package com.base.adsdk.ad.gd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.base.adsdk.ad.intface.CallBackInf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The served AMap client under Robolectric: it has no fix to give and answers with an error code. */
@RunWith(RobolectricTestRunner.class)
public class GdLocationManagerTest {

    @After
    public void tearDown() {
        // The no-argument getInstance can return null when no instance was created, hence the
        // check.
        if (GdLocationManager.getInstance() != null) {
            GdLocationManager.getInstance().destroyLocation();
        }
    }

    @Test
    public void amapErrorIsLoggedAndNeverReachesTheCaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A copy-on-write list in case the callbacks come from a thread other than the test's.
        List<String> calls = new CopyOnWriteArrayList<>();

        GdLocationManager.getInstance(activity).initGd(new CallBackInf<String>() {
            @Override
            public void success(String s) {
                calls.add("success " + s);
            }

            @Override
            public void failed(String s) {
                calls.add("failed " + s);
            }
        });
        String failure = null;
        // Up to 60 rounds, each moving the main looper 1 s of virtual time and sleeping 100 ms of
        // real time for client threads.
        for (int i = 0; i < 60 && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("GdLocationManager")) {
                // A log line is taken as the failure when it starts with this fixed prefix.
                failure = l.msg.startsWith("定位失败, ErrCode:") ? l.msg : failure;
            }
        }

        assertNotNull(failure);
        assertTrue(calls.isEmpty());
        assertNull(GdLocationManager.locationStr);
    }
}
