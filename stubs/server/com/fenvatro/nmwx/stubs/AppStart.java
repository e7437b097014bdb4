/**
 * The README's start: the backend stand-in on loopback, MainActivity launched under Robolectric
 * (the Android host here), the privacy dialog accepted as a user would, the page's first bridge
 * call (initAdAndRequestPermission) made, and what the app did printed. Run it with
 * {@code mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
package com.fenvatro.nmwx.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.fenvatro.nmwx.MainActivity;
import com.fenvatro.nmwx.ProductConst;
import com.fenvatro.nmwx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        ProductConst.requestUrl = backend.baseUrl();
        ProductConst.hostUrl = backend.baseUrl();
        System.out.println("backend stand-in: " + backend.baseUrl());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("privacy dialog shown: " + (dialog != null && dialog.isShowing()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.findViewById(R.id.webView);
        MainActivity.AndroidInterface bridge =
                (MainActivity.AndroidInterface) shadowOf(webView).getJavascriptInterface("AndroidInterface");
        System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("bridge: window.AndroidInterface = " + (bridge == null ? "missing" : bridge.getClass().getName()));

        bridge.initAdAndRequestPermission();
        for (int i = 0; i < 100 && !MainActivity.sAdInsertConfigReady; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("ad config ready: " + MainActivity.sAdInsertConfigReady
                + ", home URL for the page: " + bridge.agreeToHomePage());
        System.out.println("requests the backend stand-in received:");
        for (RecordedRequest r : backend.requests()) {
            System.out.println("  " + r);
        }
        backend.stop();
    }
}
