package com.fenvatro.nmwx;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.base.adsdk.ad.AdService;
import com.fenvatro.nmwx.stubs.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Shared test plumbing: one backend stand-in per sandbox (the app's Retrofit keeps its first base
 * URL), the app started as a user would start it, and the page's side of the bridge.
 */
public final class TestSupport {
    private static BackendStandIn backend;

    private TestSupport() {
    }

    /** The backend stand-in, started once; ProductConst points at it. */
    public static synchronized BackendStandIn backend() {
        if (backend == null) {
            backend = BackendStandIn.start();
        }
        ProductConst.requestUrl = backend.baseUrl();
        ProductConst.hostUrl = backend.baseUrl();
        return backend;
    }

    /** Clears the app's static state that survives between tests in one sandbox. */
    public static void reset() throws Exception {
        Field f = MainActivity.class.getDeclaredField("isAdAndPermissionInitialized");
        f.setAccessible(true);
        f.setBoolean(null, false);
        MainActivity.sAdInsertConfigReady = false;
        MainActivity.webView = null;
        MainActivity.currentImageCallback = null;
        com.fenvatro.nmwx.wxapi.WXEntryActivity.yaoqingCode = null;
        com.base.adsdk.adzijian.AdCacheManager.adList.clear();
    }

    /** Starts MainActivity against the backend stand-in, leaving the privacy dialog as it shows. */
    public static ActivityController<MainActivity> start() throws Exception {
        backend();
        reset();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts MainActivity against the backend stand-in and agrees to the privacy dialog. */
    public static ActivityController<MainActivity> startAgreed() throws Exception {
        ActivityController<MainActivity> c = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        return c;
    }

    public static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** The object the page calls as window.AndroidInterface. */
    public static MainActivity.AndroidInterface bridge(MainActivity activity) {
        return (MainActivity.AndroidInterface) shadowOf(webView(activity)).getJavascriptInterface("AndroidInterface");
    }

    /** What the app last sent into the page. */
    public static String lastJs(MainActivity activity) {
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    public static String lastUrl(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, moving its clock on 100 ms a step, until the condition holds or about
     * 10 s pass; returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Starts the app and the ad library as the page does, and waits for the config. */
    public static ActivityController<MainActivity> startWithAds() throws Exception {
        ActivityController<MainActivity> c = startAgreed();
        bridge(c.get()).initAdAndRequestPermission();
        idleUntil(() -> MainActivity.sAdInsertConfigReady);
        return c;
    }

    public static android.app.Application app() {
        return AdService.getInstance().application;
    }
}
