package com.fenvatro.nmwx.jsbg;

import static com.fenvatro.nmwx.TestSupport.bridge;
import static com.fenvatro.nmwx.TestSupport.idle;
import static com.fenvatro.nmwx.TestSupport.idleUntil;
import static com.fenvatro.nmwx.TestSupport.lastJs;
import static com.fenvatro.nmwx.TestSupport.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fenvatro.nmwx.MainActivity;
import com.fenvatro.nmwx.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest {
    /**
     * Base64 image content written to files for picking. Picked images must come back carrying
     * exactly this text.
     */
    private static final String PNG64 =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @After
    public void tearDown() {
        TestSupport.backend().paid = false;
    }

    private static MainActivity start() throws Exception {
        return TestSupport.startAgreed().get();
    }

    /**
     * Registers the package together with a MAIN/LAUNCHER activity, so both the install check and
     * the launch-intent lookup can find it.
     */
    private static void install(Activity a, String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(a.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static long submits() {
        return TestSupport.backend().requests().stream().filter(r -> r.path.equals("/order/wx/submit")).count();
    }

    private static Uri png(Activity a, String name) throws Exception {
        File f = new File(a.getCacheDir(), name);
        // Writes the decoded bytes into the cache dir and hands back a file URI the picker result
        // can carry.
        Files.write(f.toPath(), Base64.decode(PNG64, Base64.DEFAULT));
        return Uri.fromFile(f);
    }

    /** The image list tphd got, after choosing with callback "cb" and answering with data. */
    private static JSONArray pick(MainActivity a, int max, Intent data) {
        bridge(a).chooseImage(max, "cb");
        // The picker must be started for a result with request code 1003, and it allows multiple
        // selection only when max is above 1.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1003, started.requestCode);
        assertEquals(max > 1, started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
        // The app answers by loading a javascript:tphd('success', [...]) URL. The list is cut from
        // its first '[' to its last ']'.
        String url = lastUrl(a);
        assertTrue(url, url.startsWith("javascript:tphd('success'"));
        return JSON.parseArray(url.substring(url.indexOf('['), url.lastIndexOf(']') + 1));
    }

    private static ShadowContentResolver.InsertStatement savedImage(Activity a, String name) {
        // Finds the insert into external images with this display name, or null if none was made.
        for (ShadowContentResolver.InsertStatement s : shadowOf(a.getContentResolver()).getInsertStatements()) {
            if (s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    && name.equals(s.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME))) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void openBrowserStartsViewIntent() throws Exception {
        MainActivity a = start();
        bridge(a).openBrowser("https://h5.example/x");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://h5.example/x", i.getDataString());
    }

    @Test
    public void isanzAndDkappFollowInstalledPackages() throws Exception {
        MainActivity a = start();
        install(a, "com.other.app");
        assertTrue(bridge(a).isanz("com.other.app"));
        assertFalse(bridge(a).isanz("com.absent.app"));

        bridge(a).dkapp("com.other.app");
        assertEquals("com.other.app", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        bridge(a).dkapp("com.absent.app");
        idle();
        // An absent package starts nothing and shows a toast instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkAndUpdateApkOpensInstalledAppElseMarketPage() throws Exception {
        MainActivity a = start();
        install(a, "com.other.app");
        bridge(a).checkAndUpdateApk("", "Other", "com.other.app");
        assertEquals("com.other.app", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        bridge(a).checkAndUpdateApk("", "Absent", "com.absent.app");
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // When the package is missing, the view intent points at the market details page for that
        // package id.
        assertEquals("market://details?id=com.absent.app", market.getDataString());
    }

    @Test
    public void playAudioReportsPlayingThenStartAndComplete() throws Exception {
        MainActivity a = start();
        String url = "https://h5.example/a.mp3";
        // Media info with a 1000 ms duration and a 10 ms preparation delay lets the shadow player
        // prepare and finish as the looper clock advances.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 10));
        assertEquals("playing", bridge(a).playAudio(url));
        // lastJs is null until the first script is evaluated, hence the null check.
        assertTrue(idleUntil(() -> lastJs(a) != null && lastJs(a).contains("onAudioPlayStart('" + url + "')")));
        assertTrue(idleUntil(() -> lastJs(a).contains("onAudioPlayComplete('" + url + "')")));
    }

    @Test
    public void playAudioEmptyOrMissingAssetReportsError() throws Exception {
        MainActivity a = start();
        // An empty URL returns text beginning with "error", and the page gets onAudioPlayError
        // with an empty URL. A missing asset behaves the same with its own URL.
        assertTrue(bridge(a).playAudio("").startsWith("error"));
        idle();
        assertTrue(lastJs(a).contains("onAudioPlayError(''"));
        String missing = "file:///android_asset/none.mp3";
        assertTrue(bridge(a).playAudio(missing).startsWith("error"));
        idle();
        assertTrue(lastJs(a).contains("onAudioPlayError('" + missing + "'"));
    }

    @Test
    public void chooseOneImageSendsItsBase64ToTphd() throws Exception {
        MainActivity a = start();
        JSONArray images = pick(a, 1, new Intent().setData(png(a, "one.png")));
        assertEquals(1, images.size());
        assertEquals(PNG64, images.getJSONObject(0).getString("base64Data"));
    }

    @Test
    public void chooseMoreImagesThanMaxIsTruncatedWithToast() throws Exception {
        MainActivity a = start();
        // Three picked images against a maximum of 2 are cut to the first two, and a toast reports
        // the cut.
        ClipData clip = ClipData.newRawUri("", png(a, "1.png"));
        clip.addItem(new ClipData.Item(png(a, "2.png")));
        clip.addItem(new ClipData.Item(png(a, "3.png")));
        Intent data = new Intent();
        data.setClipData(clip);
        JSONArray images = pick(a, 2, data);
        assertEquals(2, images.size());
        assertEquals(PNG64, images.getJSONObject(1).getString("base64Data"));
        assertEquals("最多只能选择 2 张图片，已自动截取前 2 张", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledChoiceCallsCustomCallbackWithCancel() throws Exception {
        MainActivity a = start();
        bridge(a).chooseImage(3, "cb");
        // A cancelled result goes to the custom callback name with 'cancel' rather than to tphd.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(lastUrl(a).startsWith("javascript:cb('cancel'"));
    }

    @Test
    public void saveImageStoresPngAndReportsSuccess() throws Exception {
        MainActivity a = start();
        // The image arrives as a data URL. The test waits for the callback, then checks for
        // success and an insert with MIME type image/png.
        bridge(a).saveImage("data:image/png;base64," + PNG64, "s.png", "onSaved");
        assertTrue(idleUntil(() -> lastUrl(a).contains("onSaved('")));
        assertTrue(lastUrl(a), lastUrl(a).contains("onSaved('success'"));
        assertEquals("image/png", savedImage(a, "s.png").getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void saveImageEmptyOrBadBase64ReportsFailure() throws Exception {
        MainActivity a = start();
        // Empty input and malformed base64 both call back with 'failure', and the bad one inserts
        // nothing.
        bridge(a).saveImage("", "e.png", "onEmpty");
        assertTrue(idleUntil(() -> lastUrl(a).contains("onEmpty('failure'")));
        bridge(a).saveImage("@@not*base64@@", "b.png", "onBad");
        assertTrue(idleUntil(() -> lastUrl(a).contains("onBad('failure'")));
        assertNull(savedImage(a, "b.png"));
    }

    @Test
    public void downloadImageToGallerySavesItAndToasts() throws Exception {
        MainActivity a = start();
        bridge(a).downloadImageToGallery(TestSupport.backend().baseUrl() + "/img/x.png", "x.png");
        assertTrue(idleUntil(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("image/png", savedImage(a, "x.png").getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void wxTixianOfZeroOnlyToasts() throws Exception {
        MainActivity a = start();
        long before = submits();
        // A zero amount only toasts and sends no submit request.
        bridge(a).wxTixian(0);
        idle();
        assertEquals("提现金额必须大于0", ShadowToast.getTextOfLatestToast());
        assertEquals(before, submits());
    }

    @Test
    public void wxTixianToastsBackendAnswerUnpaidThenPaid() throws Exception {
        MainActivity a = start();
        long before = submits();
        bridge(a).wxTixian(1.5);
        assertTrue(idleUntil(() -> "未支付".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, submits());
        TestSupport.backend().paid = true;
        bridge(a).wxTixian(1.5);
        assertTrue(idleUntil(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void isszFollowsUsbDebugging() throws Exception {
        MainActivity a = start();
        Settings.Global.putInt(a.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        // With USB debugging off, issz matches the two root checks, whatever they return here.
        // With it on, issz is true.
        assertEquals(WxTixianService.isRooted() || WxTixianService.isRootedByPackage(a), bridge(a).issz());
        Settings.Global.putInt(a.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertTrue(bridge(a).issz());
    }

    @Test
    public void sustainedShakeReachesCallbackAfterDuration() throws Exception {
        MainActivity a = start();
        SensorManager sm = (SensorManager) a.getSystemService(Activity.SENSOR_SERVICE);
        // The shadow SensorManager has no accelerometer until one is added.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        bridge(a).startShakeDetection("onShake");
        idle();
        assertTrue(lastUrl(a).contains("started"));
        assertEquals(1, shadowOf(sm).getListeners().size());
        // Five readings of 20 on every axis, spaced by about 110 ms of real time. The check at the
        // top of each pass shows four readings are not enough to report "shaked".
        for (int i = 0; i < 5; i++) {
            assertFalse(lastUrl(a).contains("shaked"));
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(acc).setValues(new float[]{20f, 20f, 20f}).build());
            idle();
            Thread.sleep(110);
        }
        idle();
        // The callback is wrapped in a typeof guard, so a page without onShake does not fail.
        assertTrue(lastUrl(a), lastUrl(a).startsWith("javascript:if(typeof onShake==='function'){onShake("));
        assertTrue(lastUrl(a).contains("shaked"));
    }

    @Test
    public void shakeListeningFollowsPauseResumeUntilStopped() throws Exception {
        ActivityController<MainActivity> c = TestSupport.startAgreed();
        MainActivity a = c.get();
        SensorManager sm = (SensorManager) a.getSystemService(Activity.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        bridge(a).startShakeDetection("onShake");
        // Pausing drops the listener and resuming brings it back while detection runs. After
        // stopShakeDetection, a pause and resume leave no listener.
        c.pause();
        idle();
        assertTrue(shadowOf(sm).getListeners().isEmpty());
        c.resume();
        assertEquals(1, shadowOf(sm).getListeners().size());
        bridge(a).stopShakeDetection();
        idle();
        assertTrue(shadowOf(sm).getListeners().isEmpty());
        assertTrue(lastUrl(a).contains("stopped"));
        c.pause().resume();
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }
}
