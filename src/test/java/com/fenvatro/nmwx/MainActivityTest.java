/*
 * Runs MainActivity under Robolectric against a local backend and checks several flows: privacy
 * consent, the camera and location rationale dialogs and permission requests, and the bridge calls
 * for images, clipboard, HTTP and local assets. What the app sends to the page is read back
 * through sent and lastUrl. Dialogs are answered with click, and permission results are delivered
 * by answer the way the system replies. Consent and rationale choices persist in
 * SharedPreferences, which pref reads, so a test can check what a later call skips.
 */
package com.fenvatro.nmwx;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.fenvatro.nmwx.TestSupport.backend;
import static com.fenvatro.nmwx.TestSupport.bridge;
import static com.fenvatro.nmwx.TestSupport.idle;
import static com.fenvatro.nmwx.TestSupport.idleUntil;
import static com.fenvatro.nmwx.TestSupport.lastJs;
import static com.fenvatro.nmwx.TestSupport.lastUrl;
import static com.fenvatro.nmwx.TestSupport.startAgreed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.adsdk.api.SpUtils;
import com.fenvatro.nmwx.stubs.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix of the page URL loaded once consent is given; tests only check that the loaded URL
     * starts with it.
     */
    private static final String H5 = "https://h5.example/nmwxce/index.html?a=";

    /**
     * Starts without stored consent so the privacy dialog appears, unlike startAgreed.
     */
    private static MainActivity firstStart() throws Exception {
        return TestSupport.start().get();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Presses a button on the newest dialog, then idles the main looper so the work the click
     * posts has run.
     */
    private static void click(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
        idle();
    }

    /**
     * Reads a stored boolean flag, which is false when absent.
     */
    private static boolean pref(Activity a, String key) {
        return SpUtils.getBoolean(a.getApplication(), key, false);
    }

    /** The JSON the app passed to the page's function cb in its last evaluateJavascript. */
    private static JSONObject sent(MainActivity a, String cb) {
        String js = lastJs(a);
        assertNotNull(js);
        // Slices from just after cb(' up to the first following ') and parses it; if the callback
        // is missing, the assertion message prints the whole script.
        int i = js.indexOf(cb + "('");
        assertTrue(js, i >= 0);
        return JSON.parseObject(js.substring(i + cb.length() + 2, js.indexOf("')", i)));
    }

    private static boolean sentTo(MainActivity a, String cb) {
        return lastJs(a) != null && lastJs(a).contains(cb + "('");
    }

    private static RecordedRequest lastRequest(String path) {
        RecordedRequest found = null;
        // Keeps overwriting, so the last request to that path wins; the assert names the path when
        // none was sent.
        for (RecordedRequest r : backend().requests()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        assertNotNull(path, found);
        return found;
    }

    /** Answers the last permission request as the system does, which also ends that request. */
    private static void answer(MainActivity a, int... results) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // The results array lines up with requestedPermissions by index, as in the system's reply.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Dispatching under the requestPermissions key routes the result to
        // onRequestPermissionsResult with the original request code.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", r.requestCode, Activity.RESULT_OK, data);
        idle();
    }

    /**
     * A Location with only provider, coordinates and time set; the time decides which last-known
     * fix counts as newest.
     */
    private static Location fix(String provider, double lat, double lng, long time) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        return l;
    }

    @Test
    public void firstStartAgreeStoresConsentAndLoadsPageWithBridgeAndSecondStartSkipsDialog() throws Exception {
        MainActivity a = firstStart();
        Dialog privacy = latestDialog();
        assertTrue(privacy.isShowing());
        // The dialog cannot be dismissed without a choice, and no page loads before one is made.
        assertFalse(shadowOf(privacy).isCancelable());
        assertNull(lastUrl(a));

        click(BUTTON_POSITIVE);
        assertTrue(pref(a, "has_agreed_privacy"));
        assertTrue(lastUrl(a).startsWith(H5));
        assertNotNull(bridge(a));

        // On a second start with consent stored, no new dialog is shown: the latest one is still
        // the first start's.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(privacy, latestDialog());
        assertTrue(lastUrl(second).startsWith(H5));
        assertNotNull(bridge(second));
    }

    @Test
    public void disagreeShowsToastAndFinishesAfterTwoSeconds() throws Exception {
        MainActivity a = firstStart();
        click(BUTTON_NEGATIVE);
        assertEquals("您需要同意隐私政策才能使用本应用", ShadowToast.getTextOfLatestToast());
        assertFalse(pref(a, "has_agreed_privacy"));
        assertNull(lastUrl(a));
        // The finish is posted 2000 ms after refusing, so the activity is still running at 1900 ms
        // and finishing at 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAfterDisagreeBeforeTheDelayedFinishLeaves() throws Exception {
        MainActivity a = firstStart();
        click(BUTTON_NEGATIVE);
        // Back during the wait finishes the activity at once; idling past two seconds then lets
        // the pending finish run against an activity that is already finishing.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void privacyDialogLinksOpenAgreementAndPolicy() throws Exception {
        MainActivity a = firstStart();
        TextView message = latestDialog().findViewById(android.R.id.message);
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // There are exactly two spans, one per link label, and each click must start an
        // ACTION_VIEW for the URL matched to its label text.
        assertEquals(2, links.length);
        Map<String, String> urls = Map.of(
                a.getString(R.string.privacy_dialog_user_agreement), "https://h5.example/nmwxH5/Agreement.html",
                a.getString(R.string.privacy_dialog_privacy_policy), "https://h5.example/nmwxH5/Privacy.html");
        for (ClickableSpan link : links) {
            String label = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(message);
            Intent opened = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(urls.get(label), opened.getDataString());
        }
    }

    @Test
    public void cameraRationaleAcceptRequestsCameraAndResultReachesPage() throws Exception {
        MainActivity a = startAgreed().get();
        bridge(a).requestCameraPermission("onCam");
        Dialog rationale = latestDialog();
        // Accepting the rationale stores the flag and requests CAMERA alone with request code
        // 1007.
        click(BUTTON_POSITIVE);
        assertTrue(pref(a, "camera_permission_rationale_accepted"));
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(1007, r.requestCode);
        assertArrayEquals(new String[]{CAMERA}, r.requestedPermissions);
        answer(a, PERMISSION_GRANTED);
        assertTrue(sent(a, "onCam").getBooleanValue("granted"));

        // With the flag stored, the second call shows no rationale and goes straight to a fresh
        // request.
        bridge(a).requestCameraPermission("onCam2");
        assertSame(rationale, latestDialog());
        ShadowActivity.PermissionsRequest again = shadowOf(a).getLastRequestedPermission();
        assertNotSame(r, again);
        answer(a, PERMISSION_DENIED);
        // A denial still answers the page, with granted false and error no_permission.
        JSONObject denied = sent(a, "onCam2");
        assertFalse(denied.getBooleanValue("granted"));
        assertEquals("no_permission", denied.getString("error"));
    }

    @Test
    public void cameraCancelledRationaleAndAlreadyGrantedAnswerWithoutRequestAndBadNamesSendNothing() throws Exception {
        MainActivity a = startAgreed().get();
        Dialog privacy = latestDialog();
        String before = lastJs(a);
        // A space, brackets or a semicolon in a callback name makes the call return with no dialog
        // and no script, for both camera and location.
        bridge(a).requestCameraPermission("a b");
        bridge(a).requestCameraPermission("x();");
        bridge(a).getLocation("x();");
        idle();
        assertSame(privacy, latestDialog());
        assertEquals(before, lastJs(a));

        bridge(a).requestCameraPermission("onCam");
        Dialog rationale = latestDialog();
        assertNotSame(privacy, rationale);
        // The rationale cannot be dismissed without choosing a button.
        assertFalse(shadowOf(rationale).isCancelable());
        // Refusing the rationale answers rationale_cancelled and stores nothing, so the next call
        // would ask again.
        click(BUTTON_NEGATIVE);
        JSONObject cancelled = sent(a, "onCam");
        assertFalse(cancelled.getBooleanValue("granted"));
        assertEquals("rationale_cancelled", cancelled.getString("error"));
        assertFalse(pref(a, "camera_permission_rationale_accepted"));

        // Once CAMERA is already held, the page is answered granted with no dialog and no
        // permission request at all.
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        bridge(a).requestCameraPermission("onCam2");
        idle();
        assertTrue(sent(a, "onCam2").getBooleanValue("granted"));
        assertSame(rationale, latestDialog());
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void locationWithPermissionSendsNewestLastKnownFix() throws Exception {
        MainActivity a = startAgreed().get();
        shadowOf(a.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        ShadowLocationManager lm = shadowOf(a.getSystemService(LocationManager.class));
        // The GPS fix has time 1000 and the network fix 2000; the network fix is newer, so its
        // 31.2, 121.4 must be sent.
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 30.5, 120.1, 1000));
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 31.2, 121.4, 2000));
        bridge(a).getLocation("onLoc");
        // The location reply is sent asynchronously, so the test idles until the callback arrives.
        assertTrue(idleUntil(() -> sentTo(a, "onLoc")));
        JSONObject p = sent(a, "onLoc");
        assertEquals("success", p.getString("status"));
        assertEquals(31.2, p.getDoubleValue("latitude"), 1e-9);
        assertEquals(121.4, p.getDoubleValue("longitude"), 1e-9);
    }

    @Test
    public void locationDeniedAfterRationaleReportsNoPermissionAndNextCallSkipsDialog() throws Exception {
        MainActivity a = startAgreed().get();
        bridge(a).getLocation("onLoc");
        Dialog rationale = latestDialog();
        click(BUTTON_POSITIVE);
        assertTrue(pref(a, "location_permission_rationale_accepted"));
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Location uses request code 1004 and asks for fine and coarse together, in that order.
        assertEquals(1004, r.requestCode);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, r.requestedPermissions);
        // Both denied gives status permission_denied with error no_permission.
        answer(a, PERMISSION_DENIED, PERMISSION_DENIED);
        JSONObject denied = sent(a, "onLoc");
        assertEquals("permission_denied", denied.getString("status"));
        assertEquals("no_permission", denied.getString("error"));

        bridge(a).getLocation("onLoc2");
        assertSame(rationale, latestDialog());
        ShadowActivity.PermissionsRequest again = shadowOf(a).getLastRequestedPermission();
        assertNotSame(r, again);
        assertEquals(1004, again.requestCode);
        // Coarse is also granted on the application so that a later permission check sees it; with
        // no last-known fix set, the page gets no_location.
        shadowOf(a.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        answer(a, PERMISSION_DENIED, PERMISSION_GRANTED);
        assertTrue(idleUntil(() -> sentTo(a, "onLoc2")));
        assertEquals("no_location", sent(a, "onLoc2").getString("status"));
    }

    @Test
    public void cancelledGalleryPickReachesPageCallback() throws Exception {
        MainActivity a = startAgreed().get();
        bridge(a).chooseImage(3, "onPick");
        idle();
        // The gallery picker is started for result with code 1003; cancelling reaches the page
        // through a javascript: URL load, not evaluated script, with an empty third argument.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1003, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onPick('cancel', '用户取消选择', '')", lastUrl(a));
    }

    @Test
    public void inviteCodeComesFromClipboardUnlessLongerThan125() throws Exception {
        MainActivity a = startAgreed().get();
        ClipboardManager cm = a.getSystemService(ClipboardManager.class);
        // 126 characters is over the limit and gives null; 3 + 122 = 125 characters is still
        // accepted and returned unchanged.
        cm.setPrimaryClip(ClipData.newPlainText("", "x".repeat(126)));
        assertNull(bridge(a).getyaoqingCode());
        String code = "INV" + "x".repeat(122);
        cm.setPrimaryClip(ClipData.newPlainText("", code));
        assertEquals(code, bridge(a).getyaoqingCode());
    }

    @Test
    public void getReqAndPostReqReturnBodyAndCarryGatewayHeaders() throws Exception {
        MainActivity a = startAgreed().get();
        // Stores the user id and token that later gateway requests carry as headers.
        bridge(a).loginsa("u7", "tok7");
        String base = backend().baseUrl();

        // The test backend echoes method, path, query and body as JSON, and getReq returns that
        // text as its result.
        JSONObject got = JSON.parseObject(bridge(a).getReq(base + "/t5/get?q=1"));
        assertEquals("GET", got.getString("method"));
        assertEquals("/t5/get", got.getString("path"));
        RecordedRequest g = lastRequest("/t5/get");
        assertEquals(ProductConst.product, g.header("product"));
        assertEquals("tok7", g.header("authToken"));
        assertEquals("u7", g.header("userId"));
        assertEquals("android", g.header("os"));

        JSONObject posted = JSON.parseObject(bridge(a).postReq(base + "/t5/post", "{\"a\":1}"));
        assertEquals("POST", posted.getString("method"));
        assertEquals("{\"a\":1}", posted.getString("body"));
        RecordedRequest p = lastRequest("/t5/post");
        // The POST body goes out as JSON and carries the same auth header.
        assertTrue(p.header("Content-Type").startsWith("application/json"));
        assertEquals("tok7", p.header("authToken"));
    }

    @Test
    public void getReqaJoinsRelativePathWithHostUrlAndRejectsEmptyUrl() throws Exception {
        startAgreed();
        // hostUrl ends in a slash and the relative path starts with one; the echoed path /t5/rel
        // shows they are joined with a single slash.
        ProductConst.hostUrl = backend().baseUrl() + "/";
        try {
            JSONObject got = JSON.parseObject(MainActivity.getReqa("/t5/rel?x=2"));
            assertEquals("/t5/rel", got.getString("path"));
            assertEquals("x=2", got.getString("query"));
        } finally {
            // Restored even when an assertion fails, since hostUrl is a static that later tests
            // share.
            ProductConst.hostUrl = backend().baseUrl();
        }
        // Empty and blank urls return an error string instead of making a request.
        assertEquals("error: empty or invalid url", MainActivity.getReqa(""));
        assertEquals("error: empty or invalid url", MainActivity.getReqa("   "));
    }

    @Test
    public void pageFileInputAndCameraRequestGoThroughTheChromeClient() throws Exception {
        MainActivity a = startAgreed().get();
        WebView wv = TestSupport.webView(a);
        WebChromeClient client = shadowOf(wv).getWebChromeClient();
        // One-element array so the lambda can record the chooser's result.
        Uri[][] picked = new Uri[1][];
        // onShowFileChooser returns true to take over the request and starts a picker for result;
        // the URI in the result data reaches the page's callback as a one-element array.
        assertTrue(client.onShowFileChooser(wv, v -> picked[0] = v, null));
        Uri file = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);

        String[][] granted = new String[1][];
        // A page request for video capture triggers an Android CAMERA permission request, and once
        // that is granted, the same resource list is granted back to the page.
        client.onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://h5.example"); }
            @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted[0] = resources; }
            @Override public void deny() { granted[0] = new String[0]; }
        });
        assertArrayEquals(new String[]{CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        answer(a, PERMISSION_GRANTED);
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, granted[0]);
    }

    @Test
    public void packagedAssetsReachThePageAndTheWebViewClientAndMissingOnesDoNot() throws Exception {
        MainActivity a = startAgreed().get();
        // The expected bytes come straight from the packaged index.html.
        byte[] page = Files.readAllBytes(Paths.get("src/main/assets/index.html"));
        MainActivity.AndroidInterface bridge = bridge(a);
        // The asset comes back as a base64 data URL; for a missing asset, both helpers return an
        // empty string.
        assertEquals("data:text/html;base64," + Base64.getEncoder().encodeToString(page),
                bridge.getLocalAssetBase64("index.html"));
        assertEquals("file:///android_asset/index.html", bridge.getLocalAssetUrl("index.html"));
        assertEquals("", bridge.getLocalAssetBase64("pagesLocal/none.html"));
        assertEquals("", bridge.getLocalAssetUrl("pagesLocal/none.html"));

        WebView wv = TestSupport.webView(a);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        for (String url : new String[]{"file:///android_asset/index.html", "asset://"}) {
            WebResourceResponse served = client.shouldInterceptRequest(wv, url);
            assertEquals("text/html", served.getMimeType());
            assertArrayEquals(page, served.getData().readAllBytes());
        }
        // A missing asset returns null, leaving the request to the WebView's own loading.
        assertNull(client.shouldInterceptRequest(wv, "file:///android_asset/pagesLocal/none.html"));
    }

    @Test
    public void onlyTheAppsOwnSitesStayInTheWebViewAndItsFilePagesReachNothingElse() throws Exception {
        MainActivity a = startAgreed().get();
        // A home URL stored under homeUrl also counts as one of the app's own sites.
        SpUtils.setString(a.getApplication(), "homeUrl", "https://home.example/appw/index.html#/");
        WebView wv = TestSupport.webView(a);
        // Pages loaded from file URLs may not read other files or other origins.
        assertFalse(wv.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(wv.getSettings().getAllowUniversalAccessFromFileURLs());
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // Navigations to the app's own sites return false and start nothing; any other host
        // returns true and is handed to the browser through ACTION_VIEW.
        assertFalse(client.shouldOverrideUrlLoading(wv, navigation("https://h5.example/nmwxce/task.html")));
        assertFalse(client.shouldOverrideUrlLoading(wv, navigation("https://home.example/appw/index.html#/")));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(wv, navigation("https://news.example/today.html")));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/today.html", browser.getDataString());
    }

    /**
     * A minimal main-frame GET with a gesture, which is all shouldOverrideUrlLoading needs here.
     */
    private static WebResourceRequest navigation(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
