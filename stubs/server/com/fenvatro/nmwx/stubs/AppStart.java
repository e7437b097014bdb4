/**
 * The README's start: the backend stand-in on loopback, and the HTTPS stand-in on 127.0.0.1:443
 * for the Sensors server of the app's fixed scReqUrl (api.example, handed to the backend's Sensors
 * decoding), MainActivity launched under Robolectric (the Android host here), the privacy dialog
 * accepted as a user would, the page's first bridge call (initAdAndRequestPermission) made, and
 * what the app did printed. Run it with
 * {@code mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 * Conscrypt off: its EC parameters break the JDK's TLS that HttpsURLConnection uses.
 */
package com.fenvatro.nmwx.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.fenvatro.nmwx.MainActivity;
import com.fenvatro.nmwx.ProductConst;
import com.fenvatro.nmwx.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        ProductConst.requestUrl = backend.baseUrl();
        ProductConst.hostUrl = backend.baseUrl();
        System.out.println("backend stand-in: " + backend.baseUrl());
        BaiduAiStandIn https = BaiduAiStandIn.start();
        https.analytics = backend;
        // A normal permission of the manifest, which Android grants at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);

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
        // Sensors sends its queue every 15 s of the app's clock.
        for (int i = 0; i < 30 && backend.events().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        System.out.println("ad config ready: " + MainActivity.sAdInsertConfigReady
                + ", home URL for the page: " + bridge.agreeToHomePage());
        System.out.println("requests the backend stand-in received:");
        for (RecordedRequest r : backend.requests()) {
            System.out.println("  " + r);
        }
        System.out.println("analytics events the Sensors stand-in (api.example) received:");
        for (JSONObject e : backend.events()) {
            System.out.println("  " + e.getString("event") + " " + e.getJSONObject("properties"));
        }
        https.stop();
        backend.stop();
    }
}
