/*
 * Hosts the app's WebView page and gives it a JavaScript bridge through which the H5 page drives
 * native features: ads, WeChat login and pay, camera and location permissions, shake detection,
 * picking and saving images, audio, HTTP requests and Baidu image classification. onCreate clears
 * web caches, then either shows the privacy dialog or runs initApp directly. initApp fills the
 * shared UserReqBean singleton and loads the start page into the static webView. Asynchronous
 * results go back to the page as JavaScript strings that name an H5 callback, run on the WebView's
 * thread through post, runOnUiThread, loadUrl or evaluateJavascript. Permission requests park the
 * callback name in a pending field that onRequestPermissionsResult consumes, and shake detection
 * is paused in onPause and re-armed in onResume when the page asked for it.
 */
package com.fenvatro.nmwx;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.adsdk.DeviceInfoUtils;
import com.base.adsdk.ad.AdService;
import com.base.adsdk.ad.intface.CallBackInf;
import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.api.AppGateWayNetWorkManager;
import com.base.adsdk.api.ConfigDBean;
import com.base.adsdk.api.DeviceIdHelper;
import com.base.adsdk.api.SpUtils;
import com.base.adsdk.api.bean.UserReqBean;
import com.base.adsdk.rsp.WxPayReq;
import com.bytedance.hume.readapk.HumeSDK;
import com.fenvatro.nmwx.jsbg.AdJsService;
import com.fenvatro.nmwx.jsbg.AndroidCommonService;
import com.fenvatro.nmwx.jsbg.AudioPlayerService;
import com.fenvatro.nmwx.jsbg.ImageService;
import com.fenvatro.nmwx.jsbg.SaveImageService;
import com.fenvatro.nmwx.jsbg.WxInterface;
import com.fenvatro.nmwx.jsbg.WxTixianService;
import com.fenvatro.nmwx.utils.CameraPermissionRationaleDialog;
import com.fenvatro.nmwx.utils.LocationHelper;
import com.fenvatro.nmwx.utils.LocationPermissionRationaleDialog;
import com.fenvatro.nmwx.utils.PrivacyAgreementDialog;
import com.fenvatro.nmwx.wxapi.ApiService;
import com.fenvatro.nmwx.wxapi.WXEntryActivity;
import com.fenvatro.nmwx.wxapi.WxPayService;
import com.fenvatro.nmwx.wxutils.WeChat;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

/**
 * Single screen of the app: the WebView, its bridge object, permission and activity-result
 * routing, and the shake detector all live here and share the static and instance fields below.
 */
public class MainActivity extends AppCompatActivity {



    /**
     * Static so other classes can reach the page; assigned in initApp and nulled in onDestroy.
     * Every path that calls back into JavaScript first checks it for null, so before privacy
     * consent or after destruction those callbacks are silently dropped.
     */
    public static WebView webView;
    /**
     * Bound to the main looper, so any Runnable posted through it runs on the UI thread whichever
     * thread posts it.
     */
    public static android.os.Handler mHandler= new android.os.Handler(Looper.getMainLooper());

    // 标记广告和权限是否已初始化，避免重复调用
    private static boolean isAdAndPermissionInitialized = false;

    /**
     * Created in initWebView. onActivityResult and onRequestPermissionsResult offer each result to
     * it first and stop if it claims the result. It stays null until initApp runs, so before
     * consent every result falls through to this class's own handling.
     */
    private AppWebChromeClient appWebChromeClient;
    
    // 用于保存当前的回调函数名
    public static String currentImageCallback;
    // 用于保存图片选择的最大数量
    public static int currentMaxCount = 9;
    /**
     * Set true only when the ad-config callback delivers a non-null config. It is volatile so that
     * a write made on the callback's thread is seen by readers on other threads.
     */
    public static volatile boolean sAdInsertConfigReady = false;
    /** rclc 接口返回的 data.toa 开关 */
    public static volatile boolean sRclcToa = false;
    /** rclc 接口返回的 data.lc 开关 */
    public static volatile boolean sRclcLc = false;

    /**
     * Request codes tell results apart in onRequestPermissionsResult and onActivityResult. Because
     * appWebChromeClient is asked first, a result it claims never reaches the camera, location or
     * gallery branches here.
     */
    private static final int REQUEST_CODE_LOCATION = 1004;
    /** 申请 {@link android.Manifest.permission#CAMERA} 的 requestCode */
    private static final int REQUEST_CODE_CAMERA = 1007;
    /** 图库选图 requestCode */
    private static final int GALLERY_REQUEST_CODE = 1003;
    /**
     * Accepts only a bare JavaScript identifier: a letter, '_' or '$', then letters, digits, '_'
     * or '$'. For example "onLoc_1" and "$cb" match, while "a.b", "cb()" and "" do not. Callback
     * names are spliced into script text, so bridge methods that take a callback name check it
     * against this before doing any work.
     */
    private static final Pattern JS_CALLBACK_NAME = Pattern.compile("^[a-zA-Z_$][a-zA-Z0-9_$]*$");
    /**
     * Records that the page wants shake detection, which is separate from isShakeListening, the
     * actual sensor registration. onPause unregisters the sensor but leaves this flag alone, so
     * onResume can re-register.
     */
    private boolean isShakeDetectionEnabledByUser = false;
    /**
     * True when the path already carries a version segment: "/v" plus digits, then "/" and at
     * least one more character. For example "/v1/classify/x" matches and "/classify/x" does not.
     * normalizeBaiduAiApiPath only adds a default version when this fails.
     */
    private static final Pattern BAIDU_AI_VERSIONED_PATH = Pattern.compile("^/v\\d+/.+");
    /**
     * Final check on a normalized path: a version segment followed by one or more segments made
     * only of letters, digits, '_' or '-'. "/v2/dish" passes; "/v1/a.b", "/v1/" and "/x/y" fail.
     */
    private static final Pattern BAIDU_AI_API_PATH = Pattern.compile("^/v\\d+(/[a-zA-Z0-9_-]+)+$");
    /**
     * Holds the camera callback name between requestPermissions and its result. It is set just
     * before each request and read then cleared in onRequestPermissionsResult, so only one request
     * can be pending and a second request overwrites the first name.
     */
    private String pendingCameraPermissionCallback;
    /**
     * Same handshake as the camera field, for location requests started by getLocation.
     */
    private String pendingLocationCallback;

    private static final String BAIDU_OAUTH_TOKEN_URL = "https://aip.baidubce.com/oauth/2.0/token";
    /**
     * normalizeBaiduAiApiPath's output is appended directly, so a path such as
     * "/v1/classify/ingredient" completes the endpoint.
     */
    private static final String BAIDU_IMAGE_CLASSIFY_BASE_URL = "https://aip.baidubce.com/rest/2.0/image-classify";

    public class AndroidInterface {

        /**
         * Overload for pages that pass three arguments; the third is ignored and the call goes to
         * the two-argument form.
         */
        @JavascriptInterface
        public void showRewardVideo(String adSpaceId, boolean isAudit, boolean unused) {
            // 第三个参数不使用，与两参数版本一致
            showRewardVideo(adSpaceId, isAudit);
        }

        @JavascriptInterface
        public void showRewardVideo(String adSpaceId, boolean isAudit) {
            AdJsService.showRewardVideo(MainActivity.this, isAudit, adSpaceId);
        }

        /**
         * 开始监听摇一摇，结果通过 callbackName 回传 H5（callbackName 可为空）。
         */
        @JavascriptInterface
        public void startShakeDetection(String callbackName) {
            // A null name becomes "". Detection still starts, but notifyShakeCallback sends
            // nothing while the name is empty.
            shakeCallbackName = callbackName == null ? "" : callbackName.trim();
            // The flag is set before the start attempt, so if registration fails now, onResume
            // will still try again.
            isShakeDetectionEnabledByUser = true;
            MainActivity.this.startShakeDetectionInternal();
        }

        /** 暂停摇一摇监听。 */
        @JavascriptInterface
        public void stopShakeDetection() {
            // Cleared first so a later onResume does not re-register the sensor the page switched
            // off.
            isShakeDetectionEnabledByUser = false;
            MainActivity.this.stopShakeDetectionInternal();
        }



        /** 拉起微信客服会话。 */
        @JavascriptInterface
        public void openWeChatCustomerService(String encryptedCustomerId, String customerUrl) {
            WxInterface.openWeChatCustomerService(MainActivity.this, encryptedCustomerId, customerUrl);
        }

        // 微信登录
        @JavascriptInterface
        public void wxLogin(String unused) {
            WeChat.getInstance().wxLogin(MainActivity.this);
        }

        /**
         * 退出应用并结束进程。
         * 先 finish 当前 Activity，再短暂延迟后 killProcess 终止进程。
         */
        @JavascriptInterface
        public void exitApp() {
            // finish is requested before the delayed step, so the activity starts closing before
            // the process is ended.
            MainActivity.this.finish();
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 300 ms the process is killed by its own pid and the VM is told to
                    // exit.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }, 300);
        }

        /**
         * isPersion 为 false 时返回 "1"，否则返回 "0"
         */
        @JavascriptInterface
        public String isPersion() {
            return UserReqBean.getInstance().isPersion ? "0" : "1";
        }

        /**
         * 获取邀请码：未设置时从剪贴板读取（最多重试 4 次），长度超过 125 的内容忽略。
         * 返回 null 表示没有邀请码。
         */
        @JavascriptInterface
        public String getyaoqingCode() {
            // The code is cached in the static WXEntryActivity.yaoqingCode, so the clipboard is
            // read only while that field is still null. The helper gets a retry count of 4 and a
            // value of 200. A clip longer than 125 characters, say 126, is stored as null, so the
            // next call reads the clipboard again instead of using the rejected text.
            if (WXEntryActivity.yaoqingCode == null) {
                String clip = ClipboardHelper.getClipboardTextWithRetry(MainActivity.this, 4, 200);
                if (clip != null && clip.length() > 125) {
                    clip = null;
                }
                WXEntryActivity.yaoqingCode = clip;
            }
            return WXEntryActivity.yaoqingCode;
        }

        // 同意隐私政策
        @JavascriptInterface
        public String agreeToHomePage() {
            // Stores "1" under the key "arreeg", then returns the homeUrl that
            // initAdAndRequestPermission saved on success. It returns "" if the ad config never
            // arrived.
            SpUtils.setString(AdService.getInstance().application, "arreeg", "1");
            return SpUtils.getString(AdService.getInstance().application, "homeUrl", "");
        }
        @JavascriptInterface
        public String getUserInfos(String userId) {
            // Only whether a token exists is logged, never its value.
            Log.e("utoken", UserReqBean.getInstance().userToken != null ? "***" : "null");
            // A null token, or one with at most one character, counts as logged out and gives ",";
            // otherwise the result is "userId,token". For example, userId "42" and token "abc"
            // give "42,abc". Splitting the logged-out "," on the comma yields two empty parts.
            if (UserReqBean.getInstance().userToken==null||UserReqBean.getInstance().userToken.length()<=1){
                return ",";
            }else{
                String str=UserReqBean.getInstance().userId+","+UserReqBean.getInstance().userToken;
                Log.e("getUserInfos",userId);
                return str;
            }
        }

        @JavascriptInterface
        public void logError(String error) {
            Log.e("JS_ERROR", error);
        }

        @JavascriptInterface
        public void openWxKfu(){
            WxInterface.openWxKfu(MainActivity.this);
        }

        @JavascriptInterface
        public void wxTixian(double jine){
            WxTixianService .wxTixian(MainActivity.this,jine);
        }

        @JavascriptInterface
        public String getReq(String url) {
            // A Retrofit service is built from the gateway manager on every call. subscribeOn
            // moves the request to the io scheduler, but blockingFirst keeps this bridge thread
            // waiting until the body or an error arrives.
            ApiService api = AppGateWayNetWorkManager.getInstance().initRetrofit().create(ApiService.class);
            Observable<ResponseBody> objectObservable = api.getReq(url)
                    .subscribeOn(Schedulers.io()); // 只保留到 subscribeOn

            try {
                ResponseBody response = objectObservable.blockingFirst();
                // string() reads the whole body into memory and closes it. On any failure the page
                // gets the exception's toString() in place of a body, so both cases arrive as
                // plain strings.
                return response.string();
            } catch (Exception e) {
                Log.e("RxBlocking", "Error", e);
                return e.toString(); // 或者根据业务逻辑处理异常
            }
        }

        /**
         * 通过 JSBridge POST，返回响应字符串。
         *
         * @param url     请求 URL
         * @param content JSON 请求体；为空时按空字符串发送
         */
        @JavascriptInterface
        public String postReq(String url, String content) {
            // A null content is sent as an empty body, still labelled as UTF-8 JSON. The rest
            // matches getReq: build the service, block on the io call, and return the body text or
            // the exception text.
            String body = content == null ? "" : content;
            RequestBody requestBody = RequestBody.create(
                    body,
                    MediaType.parse("application/json; charset=utf-8")
            );
            ApiService api = AppGateWayNetWorkManager.getInstance().initRetrofit().create(ApiService.class);
            Observable<ResponseBody> objectObservable = api.postReq(url, requestBody)
                    .subscribeOn(Schedulers.io());
            try {
                ResponseBody response = objectObservable.blockingFirst();
                return response.string();
            } catch (Exception e) {
                Log.e("RxBlocking", "postReq Error", e);
                return e.toString();
            }
        }

        /**
         * 获取百度 AI access_token（异步）.
         * 结果通过 callback(JSON 字符串) 回传 H5。
         */
        @JavascriptInterface
        public void getBaiduAccessToken(String apiKey, String secretKey, String callback) {
            // The name is checked in trimmed form; the async helper trims it again before use. An
            // invalid name cannot be called, so nothing is reported back to the page and only a
            // warning is logged.
            if (callback == null || !JS_CALLBACK_NAME.matcher(callback.trim()).matches()) {
                Log.w("AndroidInterface", "getBaiduAccessToken: invalid callback");
                return;
            }
            requestBaiduAccessTokenAsync(apiKey, secretKey, callback);
        }

        /**
         * 百度图像分类（异步），由 Java 侧发起 HTTP 请求。
         */
        @JavascriptInterface
        public void baiduImageClassify(String apiPath, String accessToken, String requestJson, String callback) {
            // Same callback check as for the token request. Parsing of requestJson and all network
            // work happen in requestBaiduImageClassifyAsync.
            if (callback == null || !JS_CALLBACK_NAME.matcher(callback.trim()).matches()) {
                Log.w("AndroidInterface", "baiduImageClassify: invalid callback");
                return;
            }
            requestBaiduImageClassifyAsync(apiPath, accessToken, requestJson, callback);
        }

        // 微信支付
        @JavascriptInterface
        public void wxPay(String wxPayJson) {
            Log.d("wx支付", wxPayJson);
            // fastjson maps the JSON fields onto WxPayReq by name, and the result goes straight to
            // WxPayService together with this activity.
            WxPayReq wxPayReq = JSON.parseObject(wxPayJson, WxPayReq.class);
            WxPayService.sendWxPay(wxPayReq, MainActivity.this);
        }

        @JavascriptInterface
        public String ulocation() {
            // Always answers with an empty string; real coordinates come only through getLocation
            // and its callback.
            return "";
        }

        @JavascriptInterface
        public boolean hasCameraPermission() {
            // Answers at once from the current grant state without prompting;
            // requestCameraPermission is the path that can show a dialog.
            return hasCameraPermissionInternal();
        }

        @JavascriptInterface
        public void requestCameraPermission(String callback) {
            if (callback == null || !JS_CALLBACK_NAME.matcher(callback.trim()).matches()) {
                Log.w("AndroidInterface", "requestCameraPermission: invalid callback");
                return;
            }
            // startCameraPermissionFlow trims the name and moves to the UI thread before checking
            // or requesting the permission.
            startCameraPermissionFlow(callback);
        }
        

        // 是否有定位权限
        @JavascriptInterface
        public boolean hasLocationPermission() {
            // Either fine or coarse location counts as permission here, the same test getLocation
            // and the permission result handler use.
            return ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
        }

        // 获取定位 无权限时先「说明权限告知」，用户同意后再系统申请
        @JavascriptInterface
        public void getLocation(String callback) {
            if (callback == null || !JS_CALLBACK_NAME.matcher(callback.trim()).matches()) {
                Log.w("AndroidInterface", "getLocation: invalid callback");
                return;
            }
            // The trimmed name is captured once and used by every branch below, including the
            // dialog callbacks.
            final String cb = callback.trim();
            // Moves to the UI thread because the rationale dialog and the permission request are
            // started from here and must run there.
            runOnUiThread(() -> {
                boolean hasPermission =
                        ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED;
                if (hasPermission) {
                    // Already permitted: the last known location is read on a worker thread and
                    // sent through the callback.
                    startLocationFetchAndCallback(cb);
                    return;
                }

                // 若用户之前已同意过定位「权限告知」，则不再弹 Dialog，直接申请系统定位权限
                if (SpUtils.getBoolean(getApplication(), "location_permission_rationale_accepted", false)) {
                    // The pending name must be stored before requestPermissions, because
                    // onRequestPermissionsResult reads it to know which callback to answer.
                    pendingLocationCallback = cb;
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, REQUEST_CODE_LOCATION);
                    return;
                }

                // Built up front and sent only if the user cancels the rationale dialog; the page
                // then receives {"status":"permission_denied","error":"rationale_cancelled"}.
                JSONObject denyPayload = new JSONObject();
                denyPayload.put("status", "permission_denied");
                denyPayload.put("error", "rationale_cancelled");
                // The first Runnable runs when the user accepts the explanation and starts the
                // real system request. The second runs on cancel and reports the denial payload.
                new LocationPermissionRationaleDialog(MainActivity.this,
                        () -> {
                            pendingLocationCallback = cb;
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            }, REQUEST_CODE_LOCATION);
                        },
                        () -> invokeLocationCallbackOnUiThread(cb, denyPayload))
                        .show();
            });
        }

        // 渠道号
        @JavascriptInterface
        public String channel() {
            return UserReqBean.getInstance().channel;
        }

        // 获取手机IMEI码
        @JavascriptInterface
        public String imei() {
            return DeviceIdHelper.getDeviceIMEI();
        }

        // 获取手机SIM卡信息
        @JavascriptInterface
        public String sim() {
            return DeviceInfoUtils.getSimInfo();
        }

        // 打开浏览器
        @JavascriptInterface
        public void openBrowser(String url)
        {
            AndroidCommonService.openBrowser(MainActivity.this,url);
        }

        /**
         * 选择图片（支持多选，默认9张）
         * @param maxCount 最大选择数量
         * @param callback 回调函数名
         */
        @JavascriptInterface
        public void chooseImage(int maxCount, String callback) {
            // Results return later through onActivityResult under GALLERY_REQUEST_CODE. There the
            // static currentMaxCount and currentImageCallback decide how many images are kept and
            // which script calls are run.
            ImageService.chooseImage(MainActivity.this, maxCount, callback);
        }

        /**
         * 选择图片（兼容旧版本，默认9张）
         * @param callback 回调函数名
         */
        @JavascriptInterface
        public void chooseImage(String callback) {
            // Defaults to at most nine images.
            chooseImage(9, callback);
        }



        /**
         * 下载图片到系统相册
         * @param imageUrl 图片URL地址
         * @param fileName 保存的文件名
         */
        @JavascriptInterface
        public void downloadImageToGallery(String imageUrl, String fileName) {
            ImageService.downloadImageToGallery(MainActivity.this, imageUrl, fileName);
        }

        // 检测更新
        @JavascriptInterface
        public void checkAndUpdateApk(String iconUrl, String appName, String packageName) {
            AndroidCommonService.checkAndDownloadApk(MainActivity.this, iconUrl, appName, packageName);
        }

        //下载更新
        public void xzapp(String appName, String newVersionUrl, String version) {
            AndroidCommonService.downloadApk(MainActivity.this, newVersionUrl, version);
        }


        @JavascriptInterface
        public void loginsa(String userId, String userToken) {
            // Logs only whether a token was supplied, not its value.
            Log.e("loginsa","设置userToken: " + (userToken != null ? "***" : "null") + ", userId: " + userId);
            UserReqBean userReqBean = UserReqBean.getInstance();
            // Both fields are written into the shared singleton, and updReqBean applies them.
            // After this, getUserInfos returns "userId,token".
            userReqBean.userToken = userToken;
            userReqBean.userId = userId;
            userReqBean.updReqBean();
            Log.e("loginsa","设置后userToken: " + (UserReqBean.getInstance().userToken != null ? "***" : "null") + ", userId: " + UserReqBean.getInstance().userId);
        }

        @JavascriptInterface
        public void tcdl(){
            UserReqBean userReqBean = UserReqBean.getInstance();
            // Logging out sets empty strings. Since an empty token has length 0, getUserInfos then
            // returns ",".
            userReqBean.userToken = "";
            userReqBean.userId = "";
            userReqBean.updReqBean();

        }

        /**
         * 初始化广告和请求权限
         * 提供给 H5 调用
         */
        @JavascriptInterface
        public void initAdAndRequestPermission() {
            Log.d("AdInit", "H5 调用 initAdAndRequestPermission");
            // Delegates to the outer method, whose static flag makes every call after the first a
            // no-op for the life of the process.
            MainActivity.this.initAdAndRequestPermission();
        }


        // 是否手机有指定软件包名(apkname)的软件 true 是 false 否
        @JavascriptInterface
        public boolean isanz(String apkname)
        {
            return WxTixianService.isAppInstalled(MainActivity.this,apkname);
        }

        // 打开指定一个软件包名(apkname)的软件
        @JavascriptInterface
        public void dkapp(String apkname)
        {
            WxTixianService.openApp(MainActivity.this,apkname);
        }

        /**
         * 保存 base64 图片到相册
         * @param base64Data base64 图片数据，可带 data:image/xxx;base64, 前缀或纯 base64
         * @param fileName 保存的文件名（可选）
         * @param callback 回调函数名（可选），异步结果由该函数回传
         */
        @JavascriptInterface
        public void saveImage(String base64Data, String fileName, String callback) {
            // Logs only the payload length, not the data itself.
            android.util.Log.d("saveImage", "saveImage entered, base64Len=" + (base64Data != null ? base64Data.length() : 0) + ", fileName=" + fileName + ", callback=" + callback);
            if (base64Data == null || base64Data.isEmpty()) {
                // A null callback becomes "", and notifyH5Callback skips empty names, so in that
                // case the error is only dropped and nothing reaches the page.
                runOnUiThread(() -> notifyH5Callback(callback == null ? "" : callback, false, "base64 数据为空"));
                return;
            }
            // The limit is 800 × 1024 = 819,200 characters. For example, a 900,000-character
            // string is refused at once through the callback.
            if (base64Data.length() > 800 * 1024) {
                runOnUiThread(() -> notifyH5Callback(callback, false, "数据过长，请使用 saveImageChunk 分片上传"));
                return;
            }
            // The service may report from its worker thread; this adapter moves each report onto
            // the UI thread before building the script.
            SaveImageService.NotifyCallback notify = (callbackName, success, message) ->
                    runOnUiThread(() -> notifyH5Callback(callbackName, success, message));
            // Decoding and writing happen on a new thread, so the bridge call returns immediately
            // and the outcome arrives only through the callback.
            new Thread(() -> SaveImageService.doSaveImage(MainActivity.this, base64Data, fileName, callback, notify)).start();
        }

 

        /**
         * 检查设备是否开启USB调试或已 root
         * @return true-已开启或已 root，false-否
         */
        @JavascriptInterface
        public boolean issz() {
            // Any one of the three checks (USB debugging, root, or root-related packages) is
            // enough to return true.
            boolean usbDebugEnabled = WxTixianService.isUsbDebugEnabled(MainActivity.this);

            // 检测设备是否被 root
            boolean rooted = WxTixianService.isRooted();
            // 通过已安装的包检测设备是否被 root
            boolean rootedByPackage = WxTixianService.isRootedByPackage(MainActivity.this);

            if (usbDebugEnabled||rooted||rootedByPackage) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * 播放音频文件
         * @param audioPath 音频文件路径
         *                 - 本地资源：使用"file:///android_asset/"前缀，例如"file:///android_asset/sounds/relevance.mp3"
         *                 - 网络音频：使用"http://"或"https://"前缀，例如"http://example.com/audio.mp3"
         * @return 操作结果字符串
         */
        @JavascriptInterface
        public String playAudio(String audioPath) {
            Log.d("AudioPlayer", "H5 调用播放音频: " + audioPath);
            
            // 创建音频播放监听器，用于将播放状态通知给H5侧
            AudioPlayerService.AudioPlayerListener listener = new AudioPlayerService.AudioPlayerListener() {
                @Override
                public void onPlayStart(String path) {
                    Log.d("AudioPlayer", "音频开始播放: " + path);
                    // 通知H5侧音频开始播放
                    if (webView != null) {
                        // Each listener event is posted to the WebView's thread. The global
                        // handler is called only if the page has defined a function with that
                        // name.
                        webView.post(() -> {
                            webView.evaluateJavascript(
                                "javascript:if(typeof onAudioPlayStart === 'function') { onAudioPlayStart('" + path + "'); }",
                                null
                            );
                        });
                    }
                }

                @Override
                public void onPlayComplete(String path) {
                    Log.d("AudioPlayer", "音频播放完成: " + path);
                    // 通知H5侧音频播放完成
                    if (webView != null) {
                        webView.post(() -> {
                            webView.evaluateJavascript(
                                "javascript:if(typeof onAudioPlayComplete === 'function') { onAudioPlayComplete('" + path + "'); }",
                                null
                            );
                        });
                    }
                }

                @Override
                public void onPlayError(String path, String error) {
                    Log.e("AudioPlayer", "音频播放错误: " + path + ", " + error);
                    // 通知H5侧音频播放错误
                    if (webView != null) {
                        webView.post(() -> {
                            // 转义错误信息中的特殊字符
                            String escapedError = error.replace("'", "\\'").replace("\n", "\\n");
                            webView.evaluateJavascript(
                                "javascript:if(typeof onAudioPlayError === 'function') { onAudioPlayError('" + path + "', '" + escapedError + "'); }",
                                null
                            );
                        });
                    }
                }
            };
            
            // The returned string is the immediate outcome of the play request; start, completion
            // and error arrive later through the listener.
            return AudioPlayerService.playAudio(MainActivity.this, audioPath, listener);
        }

        /**
         * 获取设备上所有已安装应用的包名、当前应用包名及当前应用签名
         * 返回JSON格式的数据结构：
         * {
         *   "installedPackages": ["com.example.app1", "com.example.app2", ...],
         *   "currentApp": {
         *     "packageName": "com.example.currentapp",
         *     "signature": "MD5签名"
         *   }
         * }
         * @return 包名数组和当前应用信息的JSON字符串，失败时各字段为空
         */
        @JavascriptInterface
        public String getAllInstalledPackages() {
            try {
                PackageManager packageManager = MainActivity.this.getPackageManager();
                
                // 获取所有已安装应用
                List<PackageInfo> packages = packageManager.getInstalledPackages(0);
                List<String> packageNames = new ArrayList<>();
                for (PackageInfo packageInfo : packages) {
                    packageNames.add(packageInfo.packageName);
                }
                
                // 获取当前应用的包名和签名
                String currentPackageName = MainActivity.this.getPackageName();
                // Stays "" if the signature lookup fails or returns no signatures, so the JSON
                // shape is the same either way.
                String currentSignature = "";
                try {
                    // Only the first signature in the array is hashed, as an uppercase hex MD5
                    // string.
                    PackageInfo currentPackageInfo = packageManager.getPackageInfo(
                        currentPackageName, PackageManager.GET_SIGNATURES);
                    
                    // 获取签名信息
                    if (currentPackageInfo.signatures != null && currentPackageInfo.signatures.length > 0) {
                        // 获取第一个签名
                        Signature signature = currentPackageInfo.signatures[0];
                        // 将签名转换为MD5字符串
                        currentSignature = getSignatureMD5(signature);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("InstalledPackages", "获取当前应用签名失败", e);
                }
                
                // 使用Gson将数据转换为JSON
                java.util.Map<String, Object> result = new java.util.HashMap<>();
                result.put("installedPackages", packageNames);
                java.util.Map<String, String> currentApp = new java.util.HashMap<>();
                currentApp.put("packageName", currentPackageName);
                currentApp.put("signature", currentSignature);
                result.put("currentApp", currentApp);
                
                String json = new Gson().toJson(result);
                Log.d("InstalledPackages", "已安装应用数量: " + packageNames.size());
                Log.d("InstalledPackages", "当前应用包名: " + currentPackageName);
                return json;
            } catch (Exception e) {
                // On any failure the same structure is returned with an empty list and empty
                // strings, so the page can parse both outcomes the same way.
                Log.e("InstalledPackages", "获取应用包名失败", e);
                // 返回包含空数据的结构
                java.util.Map<String, Object> emptyResult = new java.util.HashMap<>();
                emptyResult.put("installedPackages", new ArrayList<String>());
                java.util.Map<String, String> emptyCurrentApp = new java.util.HashMap<>();
                emptyCurrentApp.put("packageName", "");
                emptyCurrentApp.put("signature", "");
                emptyResult.put("currentApp", emptyCurrentApp);
                return new Gson().toJson(emptyResult);
            }
        }

        /**
         * 将本地assets资源转换为base64格式，供JavaScript调用
         *
         * @param assetPath assets路径，例如 "pagesLocal/pg_003/index.html" 或 "pagesLocal/pg_003/js/common/config.js"
         * @return data URL（如 "data:image/png;base64,..."），失败返回空字符串
         */
        @JavascriptInterface
        public String getLocalAssetBase64(String assetPath) {
            try {
                if (assetPath == null || assetPath.isEmpty()) {
                    Log.w("AndroidInterface", "资源路径为空");
                    return "";
                }

                // 从assets中读取文件
                InputStream inputStream = getAssets().open(assetPath);
                byte[] data = new byte[inputStream.available()];
                inputStream.read(data);
                inputStream.close();

                // 转换为base64
                String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
                
                // 根据文件扩展名确定MIME类型
                String mimeType = getMimeTypeForAsset(assetPath);
                // For example, "img/a.png" gives "data:image/png;base64,…", and an unknown
                // extension gives an application/octet-stream data URL.
                String dataUrl = "data:" + mimeType + ";base64," + base64;

                Log.d("AndroidInterface", "成功获取本地资源: " + assetPath);
                return dataUrl;

            } catch (FileNotFoundException e) {
                Log.w("AndroidInterface", "本地资源不存在: " + assetPath);
                return "";
            } catch (Exception e) {
                Log.e("AndroidInterface", "获取本地资源失败: " + assetPath, e);
                return "";
            }
        }

        /**
         * 获取本地assets资源的URL（用于动态加载图片等资源）
         * 返回格式：file:///android_asset/pagesLocal/pg_033/18.png
         *
         * @param assetPath assets路径，例如 "pagesLocal/pg_033/18.png"
         * @return 资源 URL，资源不存在或失败时返回空字符串
         */
        @JavascriptInterface
        public String getLocalAssetUrl(String assetPath) {
            try {
                if (assetPath == null || assetPath.isEmpty()) {
                    Log.w("AndroidInterface", "资源路径为空");
                    return "";
                }

                // 检查文件是否存在
                InputStream inputStream = getAssets().open(assetPath);
                inputStream.close();

                // 构造file:///android_asset/格式的URL
                String assetUrl = "file:///android_asset/" + assetPath;

                Log.d("AndroidInterface", "返回本地资源URL: " + assetUrl);
                return assetUrl;

            } catch (FileNotFoundException e) {
                Log.w("AndroidInterface", "本地资源不存在: " + assetPath);
                return "";
            } catch (Exception e) {
                Log.e("AndroidInterface", "检查本地资源失败: " + assetPath, e);
                return "";
            }
        }

        /**
         * 根据文件扩展名获取MIME类型
         */
        private String getMimeTypeForAsset(String assetPath) {
            // An extension is taken only when the last dot is neither the first nor the last
            // character, and it is lowercased. For example, "a/b.PNG" gives "png", while ".png"
            // and "file." give "" and fall to the default. "dir.v2/file" gives "v2/file", which
            // also falls to the default.
            int lastDotIndex = assetPath.lastIndexOf('.');
            String extension = (lastDotIndex > 0 && lastDotIndex < assetPath.length() - 1) 
                ? assetPath.substring(lastDotIndex + 1).toLowerCase() 
                : "";

            switch (extension) {
                // 图片格式
                case "png":
                    return "image/png";
                case "jpg":
                case "jpeg":
                    return "image/jpeg";
                case "gif":
                    return "image/gif";
                case "webp":
                    return "image/webp";
                case "svg":
                    return "image/svg+xml";

                // 音频格式
                case "mp3":
                    return "audio/mpeg";
                case "wav":
                    return "audio/wav";
                case "ogg":
                    return "audio/ogg";
                case "aac":
                    return "audio/aac";
                case "m4a":
                    return "audio/mp4";
                case "flac":
                    return "audio/flac";
                case "wma":
                    return "audio/x-ms-wma";

                // 文本和脚本格式
                case "html":
                case "htm":
                    return "text/html";
                case "css":
                    return "text/css";
                case "js":
                    return "application/javascript";
                case "json":
                    return "application/json";

                // 默认
                default:
                    return "application/octet-stream";
            }
        }


    }

    /**
     * 初始化广告和请求权限（由 H5 通过 JS 接口调用）
     * 确保该方法只执行一次，避免重复初始化
     */
    private void initAdAndRequestPermission() {
        // 如果已经初始化过，则不再重复执行
        if (isAdAndPermissionInitialized) {
            Log.d("AdInit", "广告和权限已初始化，跳过重复初始化");
            return;
        }
        
        // The guard flag is static, so it lasts across activity re-creation within the process. It
        // is set before initAd is called, so repeated page calls are skipped even while the first
        // request is in flight. It is never reset on failure, so a failed config fetch is not
        // retried in this process.
        Log.d("AdInit", "开始初始化广告和请求权限");
        
        // 标记为已初始化
        isAdAndPermissionInitialized = true;
        // 拉取广告配置并初始化广告 SDK（其中也会申请权限）；成功后激励视频可用，并保存首页地址
        AdCacheManager.getInstance().initAd(getApplication(), this, true, new CallBackInf<ConfigDBean.DataBean.AdCfgRspBean>() {
            @Override
            public void success(ConfigDBean.DataBean.AdCfgRspBean adCfgRspBean) {
                // A success carrying a null config changes nothing. Otherwise the saved homeUrl is
                // what agreeToHomePage returns and what LocalResourceWebViewClient keeps inside
                // the app.
                if (adCfgRspBean != null) {
                    sAdInsertConfigReady = true;
                    SpUtils.setString(getApplication(), "homeUrl", adCfgRspBean.getHurl());
                }
            }

            @Override
            public void failed(ConfigDBean.DataBean.AdCfgRspBean adCfgRspBean) {
                // Failure is only logged; sAdInsertConfigReady stays false and homeUrl keeps
                // whatever value it had before.
                Log.d("AdInit", "广告配置获取失败");
            }
        });
    }

    /**
     * 显示隐私协议弹窗
     * 同意后保存标记并初始化应用；不同意则提示后退出页面
     */
    private void showPrivacyAgreementDialog() {
        Log.d("MainActivity", "showPrivacyAgreementDialog called");
        // Agreeing stores "has_agreed_privacy", which onCreate checks so the dialog is skipped on
        // later launches. Declining stores nothing, so the dialog returns on the next launch.
        new PrivacyAgreementDialog(this)
                .setPrivacyPolicyUrl("https://h5.example/nmwxH5/Privacy.html")  // 设置隐私政策URL
                .setUserAgreementUrl("https://h5.example/nmwxH5/Agreement.html")  // 设置用户协议URL
                .setOnAgreeListener(new PrivacyAgreementDialog.OnAgreeListener() {
                    @Override
                    public void onAgree() {
                        // 用户同意隐私协议，保存标记
                        SpUtils.setBoolean(getApplication(), "has_agreed_privacy", true);
                        Log.d("MainActivity", "用户已同意隐私协议");
                        
                        // 初始化应用
                        initApp();

                    }
                })
                .setOnDisagreeListener(new PrivacyAgreementDialog.OnDisagreeListener() {
                    @Override
                    public void onDisagree() {
                        // 用户不同意隐私协议，显示提示并延迟退出
                        Log.d("MainActivity", "用户不同意隐私协议，退出应用");
                        
                        // 显示Toast提示
                        Toast.makeText(MainActivity.this, 
                                "您需要同意隐私政策才能使用本应用", 
                                Toast.LENGTH_LONG).show();
                        
                        // 延迟2秒后关闭页面，让用户看到提示信息
                        new Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on a main-looper Handler 2000 ms after the toast, closing
                                // the activity without a WebView ever having been set up.
                                finish();
                            }
                        }, 2000); // 延迟2秒
                    }
                })
                .show();
    }



    // 初始化 App 的核心逻辑
    private void initApp() {
        // 初始化 UserReqBean
        UserReqBean userReqBean = UserReqBean.getInstance();
        // This value is replaced a few steps below by HumeSDK.getVersion().
        userReqBean.appVersion = ProductConst.appversion;
        String channel = HumeSDK.getChannel(getApplication());
        // A HumeSDK channel that is null or shorter than three characters is replaced by the
        // manifest CHANNEL meta-data; for example, "ab" falls back. The fallback returns "" if the
        // package lookup fails.
        if(channel==null||channel.length()<3){
            channel= getChannel(getApplication());
        }
        userReqBean.channel = channel;
        // Also copied to the static ProductConst.channel, so code that reads ProductConst sees the
        // same value as the request bean.
        ProductConst.channel = channel;
        userReqBean.appVersion=HumeSDK.getVersion();
        userReqBean.hostUrl = ProductConst.requestUrl;
        userReqBean.product = ProductConst.product;
        userReqBean.isPersion = ProductConst.isPersion;
        userReqBean.isDebug = ProductConst.isDebug;

        // The project query parameter is taken from ProductConst.product.
        userReqBean.scReqUrl = "https://api.example/th-api/p/sc/data?project="+ProductConst.product+"&token=YOUR_SC_TOKEN";
        // Called once every field is filled. The log in getReqa states that the Retrofit instance
        // used by the network bridge methods exists only after updReqBean has run.
        userReqBean.updReqBean();

        // Assigned only here, so the static reference stays null until consent is given and
        // initApp runs.
        webView = findViewById(R.id.webView);
        // The current time in milliseconds is appended as a query parameter, so the start URL
        // differs on every launch.
        String url = "https://h5.example/nmwxce/index.html?a=" + System.currentTimeMillis();
        initWebView(webView, url);
    }

    // 工具：获取渠道
    public static String getChannel(Context context) {
        // Reads the CHANNEL entry from the application's manifest meta-data. It returns "" only
        // when the package lookup throws NameNotFoundException.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            return metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备上所有已安装的应用包名
     * 结果仅在本地日志打印
     */
    private void logInstalledPackages() {
        try {
            PackageManager packageManager = getPackageManager();
            
            // 获取所有已安装应用
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            
            List<String> packageNames = new ArrayList<>();
            for (PackageInfo packageInfo : packages) {
                packageNames.add(packageInfo.packageName);
            }
            
            // Results go only to the log, never back to the page.
            new Gson().toJson(packageNames);
            
            // 仅在本地日志打印结果
            Log.d("InstalledPackages", "已安装应用数量: " + packageNames.size());
            Log.d("InstalledPackages", "包名列表（前10个）: " + packageNames.toString());
        } catch (Exception e) {
            Log.e("InstalledPackages", "获取应用包名失败", e);
        }
    }

    /**
     * 将Signature转换为MD5字符串
     * @param signature Android应用签名
     * @return MD5字符串（32位十六进制字符串）
     */
    public static String getSignatureMD5(Signature signature) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md.digest(signature.toByteArray());
            
            StringBuilder sb = new StringBuilder();
            for (byte b : md5Bytes) {
                // Each byte becomes two uppercase hex digits; a byte of -1 prints as "FF". The
                // 16-byte digest therefore gives 32 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("AppInfo", "MD5算法不可用", e);
            return "";
        }
    }

    /**
     * Java 侧通过 GET 请求目标 URL，返回响应字符串。
     *
     * @param rawUrl 请求 URL
     * @return 响应体字符串；若发生异常则返回异常信息
     */
    public static String getReqa(String rawUrl) {
        // Static so it can be called without an activity. It resolves relative paths first and
        // returns an "error: …" string instead of throwing.
        String url = resolveGetReqaUrl(rawUrl);
        if (url == null) {
            return "error: empty or invalid url";
        }
        try {
            Retrofit retrofit = AppGateWayNetWorkManager.getInstance().initRetrofit();
            // Guards against a Retrofit instance that has not been built yet, reporting the case
            // to the caller as a string.
            if (retrofit == null) {
                // retrofit 未初始化，需先执行 UserReqBean.updReqBean()
                Log.e("getReqa", "initRetrofit() 为 null，请确认已在业务中先执行 UserReqBean.updReqBean()");
                return "error: retrofit not initialized";
            }
            ApiService api = retrofit.create(ApiService.class);
            // The caller's thread blocks until the response or an error arrives. Any exception
            // along the chain is returned as its toString().
            return api.getReq(url)
                    .subscribeOn(Schedulers.io())
                    .blockingFirst()
                    .string();
        } catch (Exception e) {
            Log.e("getReqa", "GET request error url=" + url, e);
            return e.toString();
        }
    }

    /** 支持完整 URL 或相对路径（以 / 开头拼 hostUrl，否则拼 requestUrl）。 */
    private static String resolveGetReqaUrl(String raw) {
        // Resolves the URL in this order: null or blank gives null; an absolute http(s) URL is
        // kept as it is; a path starting with "/" is joined to ProductConst.hostUrl; anything else
        // is joined to ProductConst.requestUrl.
        if (raw == null) {
            return null;
        }
        String url = raw.trim();
        if (url.isEmpty()) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("/")) {
            String base = ProductConst.hostUrl;
            if (base == null || base.isEmpty()) {
                return null;
            }
            // Avoids a double slash: with hostUrl "B/" and input "/api/a", the result is
            // "B/api/a", the same as with hostUrl "B".
            if (base.endsWith("/")) {
                return base.substring(0, base.length() - 1) + url;
            }
            return base + url;
        }
        String req = ProductConst.requestUrl;
        if (req == null || req.isEmpty()) {
            return null;
        }
        // A trailing slash is added if missing; for example, requestUrl "R/v" and input "api/a"
        // give "R/v/api/a". A missing base on either path gives null, which getReqa reports as an
        // invalid URL.
        if (!req.endsWith("/")) {
            req = req + "/";
        }
        return req + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * Java 侧向百度 OAuth 换取 access_token。
     *
     * @return 成功：原始 JSON 字符串；失败：错误响应体、"error: ..." 或异常信息
     */
    public static String requestBaiduAccessToken(String apiKey, String secretKey) {
        // Blank credentials fail before any connection is opened.
        if (apiKey == null || apiKey.trim().isEmpty() || secretKey == null || secretKey.trim().isEmpty()) {
            return "error: client_id or client_secret is empty";
        }
        HttpURLConnection conn = null;
        try {
            // Credentials are trimmed and URL-encoded, then sent as query parameters rather than
            // in the body.
            String params = "grant_type=client_credentials"
                    + "&client_id=" + URLEncoder.encode(apiKey.trim(), "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(secretKey.trim(), "UTF-8");
            URL url = new URL(BAIDU_OAUTH_TOKEN_URL + "?" + params);
            conn = (HttpURLConnection) url.openConnection();
            // The connection is a POST with an empty body: setDoOutput plus closing the output
            // stream sends zero bytes. The connect and read timeouts are both 15 seconds.
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.getOutputStream().close();

            int code = conn.getResponseCode();
            // A 2xx status reads the normal stream; any other status reads the error stream, which
            // may be null and then reads as "".
            InputStream in = (code >= 200 && code < 300)
                    ? conn.getInputStream()
                    : conn.getErrorStream();
            String body = readStreamAsString(in);
            if (code < 200 || code >= 300) {
                Log.e("BaiduOAuth", "token request failed, code=" + code + ", body=" + body);
                // An error body is returned as it is when present; otherwise the result is a
                // marker such as "error: http 401". parseBaiduTokenResponse later turns these
                // strings into a status object.
                return body != null && !body.isEmpty() ? body : ("error: http " + code);
            }
            return body;
        } catch (Exception e) {
            Log.e("BaiduOAuth", "token request error", e);
            return e.toString();
        } finally {
            if (conn != null) {
                // Runs on every path, including after an exception, so the connection is always
                // released.
                conn.disconnect();
            }
        }
    }

    /**
     * Lines are joined without separators, so "a\nb" becomes "ab"; this is harmless for JSON
     * bodies. A null stream gives "". Closing the reader closes the underlying stream.
     */
    private static String readStreamAsString(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /**
     * 规范化百度 AI 图像分类接口路径，例如 /classify/ingredient 或 v1/classify/ingredient 转为 /v1/classify/ingredient。
     *
     * @return 规范化后的路径；非法时返回 null
     */
    private static String normalizeBaiduAiApiPath(String apiPath) {
        // Worked cases: "v1/classify/ingredient" becomes "/v1/classify/ingredient";
        // "/classify/ingredient" becomes "/v1/classify/ingredient"; "/dish" becomes "/v2/dish";
        // "object" becomes "/v1/object". A full URL ending in "image-classify/v2/dish?x=1" becomes
        // "/v2/dish". "/a/b" gets no version and fails the final check, and "/" ends as "/" and
        // fails too.
        if (apiPath == null) {
            return null;
        }
        String path = apiPath.trim();
        if (path.isEmpty()) {
            return null;
        }

        // The query is removed first and then the fragment, so "p?x#y" and "p#y" both reduce to
        // "p".
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int h = path.indexOf('#');
        if (h >= 0) {
            path = path.substring(0, h);
        }
        path = path.trim();

        // 支持调用方直接传完整 URL，自动截取 image-classify 后续路径
        int idx = path.indexOf("image-classify");
        // Everything up to and including the first "image-classify" is dropped, so a full endpoint
        // URL reduces to the path that follows it.
        if (idx >= 0) {
            path = path.substring(idx + "image-classify".length());
        }

        // Trailing slashes are removed one at a time, then a leading slash is ensured; "v1/x//"
        // becomes "/v1/x".
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        // Default versions apply only to unversioned paths: "/classify/…" gets v1, "/dish" gets
        // v2, and a single segment gets v1. Any other unversioned shape is left unchanged for the
        // final check to reject.
        if (!BAIDU_AI_VERSIONED_PATH.matcher(path).matches()) {
            if (path.startsWith("/classify/")) {
                path = "/v1" + path;
            } else if ("/dish".equals(path)) {
                // /dish 使用 v2 版本
                path = "/v2/dish";
            } else if (path.matches("^/[^/]+$")) {
                // 调用方只传动作名，例如 /object，补默认版本
                path = "/v1" + path;
            }
        }

        // The normalized path is appended to a URL, so anything outside the allowed character set
        // is refused here and the caller gets "error: invalid api path".
        if (!BAIDU_AI_API_PATH.matcher(path).matches()) {
            Log.w("BaiduAI", "invalid api path, input=" + apiPath + ", normalized=" + path);
            return null;
        }
        return path;
    }

    /**
     * Drops everything up to and including the first "base64," marker, so
     * "data:image/png;base64,AAAA" becomes "AAAA". Plain base64 comes back only trimmed. The
     * variable named comma holds the index of that marker.
     */
    private static String stripBase64Header(String image) {
        if (image == null) {
            return null;
        }
        String v = image.trim();
        int comma = v.indexOf("base64,");
        if (comma >= 0) {
            return v.substring(comma + "base64,".length());
        }
        return v;
    }

    /**
     * Java 侧调用百度 AI 图像分类接口。
     *
     * @param apiPath 分类路径，例如 /classify/ingredient 或 v1/classify/ingredient
     * @param accessToken OAuth 获取到的 access_token
     * @param requestJson 请求参数 JSON，支持：
     *                    - image: base64（可带 data:image/...;base64, 前缀）
     *                    - url: 图片链接
     *                    - top_num / baike_num（可选）
     * @return 成功：百度原始 JSON；失败：错误响应体、"error: ..." 或异常信息
     */
    public static String requestBaiduImageClassify(String apiPath, String accessToken, JSONObject requestJson) {
        // Path, token and image input are all validated before any connection is opened, and each
        // failure has its own "error: …" string.
        String normalizedApiPath = normalizeBaiduAiApiPath(apiPath);
        if (normalizedApiPath == null) {
            return "error: invalid api path";
        }

        if (accessToken == null || accessToken.trim().isEmpty()) {
            return "error: access_token is empty";
        }
        if (requestJson == null) {
            return "error: request params is empty";
        }

        String imageBase64 = requestJson.containsKey("image") ? stripBase64Header(requestJson.getString("image")) : null;
        String imageUrl = requestJson.containsKey("url") ? requestJson.getString("url") : null;
        // When both "image" and "url" are present, the image wins, because the body builder checks
        // hasImage first.
        boolean hasImage = imageBase64 != null && !imageBase64.isEmpty();
        boolean hasUrl = imageUrl != null && !imageUrl.trim().isEmpty();
        if (!hasImage && !hasUrl) {
            return "error: image or url is required";
        }

        HttpURLConnection conn = null;
        try {
            String apiUrl = BAIDU_IMAGE_CLASSIFY_BASE_URL + normalizedApiPath
                    + "?access_token=" + URLEncoder.encode(accessToken.trim(), "UTF-8");

            // The body is form-encoded, so the base64 text is URL-encoded; characters such as '+',
            // '/' and '=' would otherwise be misread, and '+' becomes "%2B".
            StringBuilder body = new StringBuilder();
            if (hasImage) {
                body.append("image=").append(URLEncoder.encode(imageBase64, "UTF-8"));
            } else {
                body.append("url=").append(URLEncoder.encode(imageUrl.trim(), "UTF-8"));
            }
            // fastjson's getIntValue turns a present-but-null value into 0, so {"top_num":null}
            // sends top_num=0.
            if (requestJson.containsKey("top_num")) {
                int topNum = requestJson.getIntValue("top_num");
                body.append("&top_num=").append(URLEncoder.encode(String.valueOf(topNum), "UTF-8"));
            }
            if (requestJson.containsKey("baike_num")) {
                int baikeNum = requestJson.getIntValue("baike_num");
                body.append("&baike_num=").append(URLEncoder.encode(String.valueOf(baikeNum), "UTF-8"));
            }

            // Content-Length is taken from the UTF-8 byte array that is actually written, not from
            // the string's character count.
            byte[] bodyBytes = body.toString().getBytes(StandardCharsets.UTF_8);
            URL url = new URL(apiUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Timeouts here are 30 seconds, twice those of the token request, since the body may
            // carry a whole image.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(bodyBytes.length));

            // try-with-resources closes the output stream before getResponseCode, which completes
            // the request.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(bodyBytes);
            }

            int code = conn.getResponseCode();
            InputStream in = (code >= 200 && code < 300)
                    ? conn.getInputStream()
                    : conn.getErrorStream();
            String result = readStreamAsString(in);
            if (code < 200 || code >= 300) {
                Log.e("BaiduAI", "classify failed, code=" + code + ", body=" + result);
                // Error handling mirrors the token request: the error body if there is one,
                // otherwise "error: http <code>".
                return result == null || result.isEmpty() ? ("error: http " + code) : result;
            }
            return result;
        } catch (Exception e) {
            Log.e("BaiduAI", "classify request error", e);
            return e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 解析 API 返回的 data.lc / data.toa。
     * 默认两者为 true；status=200 且含 data 时，按 data 中的 lc、toa 设置开关。
     */
    private static void applyRclcApiResponse(String jsonStr) {
        // Both switches are set true before any check, so null input, non-JSON text, a status
        // other than 200, a missing data object, or a parse failure all leave them true.
        sRclcLc = true;
        sRclcToa = true;
        if (jsonStr == null) {
            return;
        }
        String t = jsonStr.trim();
        if (!t.startsWith("{")) {
            return;
        }
        try {
            JSONObject json = JSON.parseObject(t);
            if (json == null) {
                return;
            }
            int status = json.getIntValue("status");
            if (status != 200) {
                return;
            }
            JSONObject data = json.getJSONObject("data");
            if (data == null) {
                return;
            }
            // With data present, a missing key reads as false: {"status":200,"data":{"lc":true}}
            // gives lc true and toa false.
            sRclcLc = data.getBooleanValue("lc");
            sRclcToa = data.getBooleanValue("toa");
        } catch (Exception e) {
            Log.e("rclc", "parse rclc response", e);
        }
    }

    /**
     * 在日志中输出当前应用的包名和签名 MD5（32 位大写十六进制）
     */
    private void logPackageNameAndSignature() {
        try {
            PackageManager packageManager = getPackageManager();
            
            // 获取当前应用的包名
            String packageName = getPackageName();
            
            // 获取当前应用的包信息，使用GET_SIGNATURES获取签名
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            
            // Only logs the package name and the MD5 of the first signature; nothing is returned.
            Log.d("AppInfo", "包名: " + packageInfo.packageName);
            
            // 获取签名信息
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                // 获取第一个签名
                Signature sig = packageInfo.signatures[0];
                // 将签名转换为MD5字符串
                Log.d("AppInfo", "签名MD5: " + getSignatureMD5(sig));
            } else {
                Log.w("AppInfo", "未找到签名信息");
            }
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除WebView缓存和应用程序缓存
     */
    private void clearWebViewCache() {
        try {
            // 清除WebView缓存
            if (webView != null) {
                // 清除WebView的缓存
                webView.clearCache(true);
                // 清除WebView的历史记录
                webView.clearHistory();
                Log.d("WebViewCache", "WebView缓存已清除");
            }
            
            // 清除WebView的数据库
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            
            // 清除WebView的Cookie
            CookieManager cookieManager = CookieManager.getInstance();
            // Removing every cookie on each launch means web session cookies never carry over
            // between app starts; flush writes the cleared state to storage.
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
            
            // 清除应用程序的缓存
            clearApplicationCache();
            
            Log.d("WebViewCache", "所有WebView缓存已清除");
        } catch (Exception e) {
            Log.e("WebViewCache", "清除缓存失败", e);
        }
    }
    
    /**
     * 清除应用程序的缓存目录
     */
    private void clearApplicationCache() {
        try {
            // 清除应用程序的缓存目录
            File cacheDir = getCacheDir();
            // deleteDir removes the cache directory's contents and then the directory itself.
            if (cacheDir != null && cacheDir.isDirectory()) {
                deleteDir(cacheDir);
            }
            
            Log.d("AppCache", "应用程序缓存已清除");
        } catch (Exception e) {
            Log.e("AppCache", "清除应用程序缓存失败", e);
        }
    }
    
    /**
     * 递归删除目录
     */
    private boolean deleteDir(File dir) {
        // Depth-first and it stops at the first failure, so a partly deleted tree can remain and
        // false is returned. For a plain file the loop is skipped and only delete() runs.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * 将结果回调给 H5
     */
    private void notifyH5Callback(String callbackName, boolean success, String message) {
        // Silently does nothing for a missing or empty name, or when there is no WebView yet. The
        // script it builds looks like "if(typeof cb==='function'){cb('success','msg');}", and it
        // runs through loadUrl posted to the WebView's thread.
        if (callbackName == null || callbackName.isEmpty() || webView == null) {
            return;
        }
        String status = success ? "success" : "failure";
        String escapedMessage = escapeForJs(message == null ? "" : message);
        String js = "javascript:if(typeof " + callbackName + "==='function'){"
                + callbackName + "('" + status + "','" + escapedMessage + "');}";
        webView.post(() -> webView.loadUrl(js));
    }

    /**
     * The backslash is escaped first so that backslashes added for quotes are not doubled.
     * Carriage returns are dropped and newlines become the two characters \n. For example, "C:\x'"
     * followed by CR LF becomes "C:\\x\'\n".
     */
    private static String escapeForJs(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\r", "")
                .replace("\n", "\\n");
    }

    /**
     * 摇一摇 JS 回调，参数为 JSON 字符串。
     *
     * @param status "started"/"shaked"/"stopped"/"error"
     * @param message 说明文案
     * @param acceleration 加速度（可为 null）
     */
    private void notifyShakeCallback(String status, String message, Float acceleration) {
        // The payload is turned into a JSON string and escaped, then passed as one single-quoted
        // argument. The acceleration is formatted with "%.2f" in the default locale, so 1.234
        // becomes "1.23" and the decimal separator follows device settings; null gives "".
        if (webView == null || shakeCallbackName == null || shakeCallbackName.isEmpty()) {
            return;
        }
        final String safeStatus = status == null ? "" : status;
        final String safeMessage = message == null ? "" : message;
        final String accString = acceleration != null ? String.format("%.2f", acceleration) : "";
        Map<String, Object> payload = new HashMap<>();
        payload.put("status", safeStatus);
        payload.put("message", safeMessage);
        payload.put("acceleration", accString);
        String escapedPayload = escapeForJs(JSON.toJSONString(payload));
        String js = "javascript:if(typeof " + shakeCallbackName + "==='function'){"
                + shakeCallbackName + "('" + escapedPayload + "');}";
        webView.post(() -> webView.loadUrl(js));
    }

    /**
     * Minimum gap in milliseconds between two reported shakes. Accumulation that completes inside
     * this gap is thrown away.
     */
    private static final long SHAKE_MIN_INTERVAL_MS = 400;
    /** 加速度模长阈值（单位 g），低于该值即重置累计 */
    private static final float SHAKE_THRESHOLD_G = 1.05f;
    /** 相邻两次传感器回调计入累计的间隔上限 */
    private static final long SHAKE_MAX_SAMPLE_DELTA_MS = 120;
    /** 加速度模长连续 ≥ {@link #SHAKE_THRESHOLD_G} 累计达到该时长即算一次摇一摇 */
    private static final long SHAKE_DURATION_REQUIRED_MS = 400;

    /**
     * Looked up lazily on the first start and reused afterwards.
     */
    private SensorManager shakeSensorManager;
    private Sensor shakeAccelerometer;
    /**
     * Created once by ensureShakeListener and re-registered on each start, so its accumulated
     * state lives in the fields below rather than in the listener.
     */
    private SensorEventListener shakeSensorListener;
    /**
     * Holds the result of registerListener, not the page's wish; stopShakeDetectionInternal does
     * nothing unless this is true.
     */
    private boolean isShakeListening = false;
    /**
     * Wall-clock time of the last reported shake. It starts at 0, so the first shake is never held
     * back by the interval check.
     */
    private long lastShakeTimestamp = 0;
    private String shakeCallbackName = "";
    /**
     * Milliseconds above the threshold counted so far. It is reset by any sample under the
     * threshold and after every success or cooldown rejection.
     */
    private long shakeAccumulatedAboveMs = 0;
    /**
     * 0 means no above-threshold start sample yet; the first such sample only sets this and adds
     * nothing to the total.
     */
    private long shakeLastSampleTimeMs = 0;

    private void resetShakeDurationState() {
        shakeAccumulatedAboveMs = 0;
        shakeLastSampleTimeMs = 0;
    }

    /** 仿微信摇一摇的震动波形 0,38,85,42。 */
    private void triggerWeChatLikeShakeVibration() {
        final Vibrator vibrator;
        // From API 31 (S) the default vibrator comes from VibratorManager; older versions use
        // VIBRATOR_SERVICE directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vm = (VibratorManager) getSystemService(VIBRATOR_MANAGER_SERVICE);
            vibrator = vm != null ? vm.getDefaultVibrator() : null;
        } else {
            //noinspection deprecation
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            // Timings are in milliseconds and alternate off and on: 0 off, 38 on, 85 off, 42 on,
            // which gives two short pulses. The amplitude array runs parallel to it, with 0 for
            // the off segments, and -1 means no repeat. Without amplitude control the same timings
            // play at the default strength.
            final long[] wave = {0, 38, 85, 42};
            if (vibrator.hasAmplitudeControl()) {
                vibrator.vibrate(VibrationEffect.createWaveform(wave,
                        new int[]{0, 200, 0, 255}, -1));
            } else {
                vibrator.vibrate(VibrationEffect.createWaveform(wave, -1));
            }
        } catch (Exception e) {
            // A failure to vibrate, for example a SecurityException thrown by vibrate, is only
            // logged so that the shake callback still reaches the page.
            Log.w("ShakeDetection", "triggerWeChatLikeShakeVibration", e);
        }
    }

    /** 摇动达标：震动一下并回调 H5。 */
    private void onShakeSuccessWeChatStyle(float gForce) {
        // Vibration comes before the callback, and both run on the thread that delivers sensor
        // events.
        triggerWeChatLikeShakeVibration();
        Log.d("ShakeDetection", "累计超阈值满 " + SHAKE_DURATION_REQUIRED_MS + "ms，gForce=" + gForce);
        notifyShakeCallback("shaked", "检测到摇动", gForce);
    }

    private void ensureShakeListener() {
        // Builds the listener only once; later starts re-register the same instance.
        if (shakeSensorListener != null) {
            return;
        }
        shakeSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Needs the x, y and z components; shorter events are ignored.
                if (event == null || event.values == null || event.values.length < 3) {
                    return;
                }
                // Each axis is converted from m/s² to g, so a phone at rest reads about 1.0 and
                // the 1.05 threshold sits just above gravity. For example, (3, 4, 9.81) m/s² gives
                // about sqrt(0.094 + 0.166 + 1.0) ≈ 1.12 g, which counts, while (0, 0, 9.81) gives
                // 1.0 and resets the total.
                float ax = event.values[0] / SensorManager.GRAVITY_EARTH;
                float ay = event.values[1] / SensorManager.GRAVITY_EARTH;
                float az = event.values[2] / SensorManager.GRAVITY_EARTH;
                float gForce = (float) Math.sqrt(ax * ax + ay * ay + az * az);
                long now = System.currentTimeMillis();
                if (gForce < SHAKE_THRESHOLD_G) {
                    resetShakeDurationState();
                    return;
                }
                // The first sample over the threshold only marks the start time, so a single spike
                // contributes nothing.
                if (shakeLastSampleTimeMs <= 0) {
                    shakeLastSampleTimeMs = now;
                    return;
                }
                // The time since the previous sample is clamped to 0–120 ms. A backward clock step
                // adds 0, and a 500 ms gap adds only 120, so a long pause cannot fill the
                // requirement in one step.
                long dt = now - shakeLastSampleTimeMs;
                if (dt < 0) {
                    dt = 0;
                }
                if (dt > SHAKE_MAX_SAMPLE_DELTA_MS) {
                    dt = SHAKE_MAX_SAMPLE_DELTA_MS;
                }
                shakeLastSampleTimeMs = now;
                shakeAccumulatedAboveMs += dt;
                // 400 ms must build up. At SENSOR_DELAY_GAME's nominal 20 ms rate, that is roughly
                // twenty consecutive samples over the threshold.
                if (shakeAccumulatedAboveMs < SHAKE_DURATION_REQUIRED_MS) {
                    return;
                }
                // A shake completed within 400 ms of the last reported one is dropped and the
                // total restarts from zero.
                if (now - lastShakeTimestamp < SHAKE_MIN_INTERVAL_MS) {
                    resetShakeDurationState();
                    return;
                }
                // The timestamp and totals are updated before the callback, so the next shake has
                // to build up its full duration again.
                lastShakeTimestamp = now;
                resetShakeDurationState();
                onShakeSuccessWeChatStyle(gForce);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // no-op
            }
        };
    }

    private void startShakeDetectionInternal() {
        // A repeated start does not register again; it only re-sends "started" to the page.
        if (isShakeListening) {
            Log.d("ShakeDetection", "监听已开启，忽略重复调用");
            notifyShakeCallback("started", "摇晃监听已在运行", null);
            return;
        }
        if (shakeSensorManager == null) {
            shakeSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
        // A missing sensor service or accelerometer is reported to the page as "error" and leaves
        // isShakeListening false.
        if (shakeSensorManager == null) {
            Log.w("ShakeDetection", "SensorManager 不可用，无法开启摇晃监听");
            notifyShakeCallback("error", "传感器服务不可用", null);
            return;
        }
        if (shakeAccelerometer == null) {
            shakeAccelerometer = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (shakeAccelerometer == null) {
            Log.w("ShakeDetection", "设备不支持加速度传感器，无法开启摇晃监听");
            notifyShakeCallback("error", "设备不支持加速度传感器", null);
            return;
        }
        ensureShakeListener();
        // Clears any total left from an earlier session so it cannot count toward the first shake
        // after registering.
        resetShakeDurationState();
        // When registerListener returns false, the page receives "error" and onResume will try
        // again later if the page still wants detection.
        isShakeListening = shakeSensorManager.registerListener(
                shakeSensorListener,
                shakeAccelerometer,
                SensorManager.SENSOR_DELAY_GAME);
        Log.d("ShakeDetection", isShakeListening ? "已开启摇晃监听" : "开启摇晃监听失败");
        notifyShakeCallback(isShakeListening ? "started" : "error",
                isShakeListening ? "开始监听摇晃" : "开启摇晃监听失败", null);
    }

    private void stopShakeDetectionInternal() {
        // Does nothing and sends no "stopped" callback unless the sensor is actually registered.
        if (!isShakeListening) {
            return;
        }
        if (shakeSensorManager != null && shakeSensorListener != null) {
            shakeSensorManager.unregisterListener(shakeSensorListener);
        }
        isShakeListening = false;
        resetShakeDurationState();
        Log.d("ShakeDetection", "已暂停摇晃监听");
        notifyShakeCallback("stopped", "已暂停监听摇晃", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent status bar is applied before the content view is set.
        StatusBarHelper.applyTransparent(getWindow());
        // The application is handed to AdService first, because agreeToHomePage and the ad SDK
        // read it from there.
        AdService.getInstance().application=getApplication();
        
        // 清除WebView缓存
        clearWebViewCache();

        // 设置状态栏透明
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        // These layout flags let the content draw behind the now-transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        // Must come before initApp, which finds the WebView in this layout; on first launch
        // initApp waits until the privacy dialog is accepted.
        setContentView(R.layout.activity_main); // 引入 XML 视图

        // 检查是否需要显示隐私协议
        if (!SpUtils.getBoolean(getApplication(), "has_agreed_privacy", false)) {
            // 首次使用，显示隐私协议弹窗
            showPrivacyAgreementDialog();
        } else {
            // 已同意隐私协议，直接初始化
            initApp();
        }
    }






    public void initWebView(WebView webView, String url) {
        // JavaScript and DOM storage are needed by the H5 page. Media may autoplay, and file and
        // content URLs may be opened, but pages loaded from file URLs cannot read other files or
        // other origins.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 启用JavaScript

        settings.setSupportZoom(true); // 支持缩放
        settings.setBuiltInZoomControls(true); // 显示内置缩放控件
        settings.setDisplayZoomControls(false); // 隐藏默认的缩放按钮

        settings.setUseWideViewPort(true); // 使用宽视图端口
        settings.setLoadWithOverviewMode(true); // 概览模式加载页面
        settings.setDomStorageEnabled(true); // 启用DOM存储API
        settings.setMediaPlaybackRequiresUserGesture(false); // 允许媒体自动播放
        settings.setAllowFileAccess(true); // 允许文件访问
        settings.setAllowContentAccess(true); // 允许内容访问
        
        webView.getSettings().setAllowFileAccessFromFileURLs(false); // 不允许从文件URL访问其他文件
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false); // 不允许从文件URL访问任意URL

        // The page reaches the bridge as window.AndroidInterface. The bridge is attached before
        // loadUrl, so it exists when the first page runs.
        webView.addJavascriptInterface(new AndroidInterface(), "AndroidInterface"); // 添加JS接口
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(url); // 加载URL
        // The client is built from the same start URL, so that URL's host is the one kept inside
        // the app.
        webView.setWebViewClient(new LocalResourceWebViewClient(url)); // 设置自定义WebViewClient，用于拦截和处理资源请求，并把站外页面交给浏览器

        // A reference is kept so that activity and permission results can be offered to it first.
        appWebChromeClient = new AppWebChromeClient(this);
        webView.setWebChromeClient(appWebChromeClient);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        android.util.Log.d("Gallery", "onActivityResult - requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + (data != null ? "not null" : "null"));
        
        // 将结果传递给 AppWebChromeClient 处理（文件选择等）
        if (appWebChromeClient != null && appWebChromeClient.handleActivityResult(requestCode, resultCode, data)) {
            // 如果 AppWebChromeClient 处理了结果，直接返回
            return;
        }

        // 只处理图片选择请求码
        if (requestCode == GALLERY_REQUEST_CODE) {
            // Any result other than RESULT_OK is treated as a cancel. A RESULT_OK with no Intent
            // sends nothing to the page.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<ImageService.ImageData> imageDataList = new ArrayList<>();
                    
                    // ClipData means several images were picked; only the first min(count,
                    // currentMaxCount) are decoded. For example, 12 picked with a limit of 9
                    // decodes 9 and shows the toast. Images that fail to decode are skipped, so
                    // the list can be shorter than the pick.
                    if (data.getClipData() != null) {
                        // 选择了多张图片
                        int itemCount = data.getClipData().getItemCount();
                        Log.d("Gallery", "选择了 " + itemCount + " 张图片，限制数量: " + currentMaxCount);
                        int actualCount = Math.min(itemCount, currentMaxCount);
                        
                        for (int i = 0; i < actualCount; i++) {
                            ClipData.Item item = data.getClipData().getItemAt(i);
                            ImageService.ImageData imageData = ImageService.getImageDataFromURI(this, item.getUri());
                            if (imageData != null) {
                                imageDataList.add(imageData);
                                Log.d("Gallery", "图片数据 " + (i+1) + ": Base64长度 " + imageData.base64Data.length());
                            }
                        }
                        
                        if (itemCount > currentMaxCount) {
                            Toast.makeText(this, 
                                "最多只能选择 " + currentMaxCount + " 张图片，已自动截取前 " + currentMaxCount + " 张", 
                                Toast.LENGTH_LONG).show();
                        }
                    } else if (data.getData() != null) {
                        // 只选择了一张图片
                        ImageService.ImageData imageData = ImageService.getImageDataFromURI(this, data.getData());
                        if (imageData != null) {
                            imageDataList.add(imageData);
                            Log.d("Gallery", "单张图片数据: Base64长度 " + imageData.base64Data.length());
                        }
                    }
                    
                    // The list is serialized by Gson and spliced into a single-quoted argument.
                    // Both branches call tphd; the custom name is only logged, and the default
                    // branch also calls onImagesSelected.
                    if (!imageDataList.isEmpty()) {
                        // 返回图片信息列表给H5
                        String jsonArray = new Gson().toJson(imageDataList);
                        
                        if (currentImageCallback != null && !currentImageCallback.isEmpty()) {
                            // 设置了自定义回调函数名时也通过 tphd 回传
                            webView.loadUrl("javascript:tphd('success', '图片选择成功', '" + jsonArray + "')");

                            Log.d("Gallery", "使用自定义回调函数: " + currentImageCallback);
                        } else {
                            // 调用默认回调函数（向后兼容）
                            webView.loadUrl("javascript:tphd('success', '图片选择成功', '" + jsonArray + "')");
                            webView.loadUrl("javascript:onImagesSelected('" + jsonArray + "')");
                            Log.d("Gallery", "使用默认回调函数（兼容模式）");
                        }
                        
                        Log.d("Gallery", "返回图片数据给H5: " + jsonArray);
                    } else {
                        Log.w("Gallery", "没有获取到有效的图片数据");
                        Toast.makeText(this, "没有选择到有效的图片", Toast.LENGTH_SHORT).show();
                        
                        // 使用自定义回调函数报告错误
                        if (currentImageCallback != null && !currentImageCallback.isEmpty()) {
                            webView.loadUrl("javascript:" + currentImageCallback + "('error', '没有选择到有效的图片', '')");

                            Log.d("Gallery", "调用错误回调: " + currentImageCallback);
                        } else {
                            // 调用默认错误回调
                            webView.loadUrl("javascript:tphd('error')");
                            webView.loadUrl("javascript:onImagesSelected('error')");
                            Log.d("Gallery", "使用默认错误回调（兼容模式）");
                        }
                    }
                }
            } else {
                // 用户取消选择
                Log.d("Gallery", "用户取消选择图片");
                
                // 使用自定义回调函数通知取消
                if (currentImageCallback != null && !currentImageCallback.isEmpty()) {
                    webView.loadUrl("javascript:" + currentImageCallback + "('cancel', '用户取消选择', '')");

                    Log.d("Gallery", "调用取消回调: " + currentImageCallback);
                } else {
                    // 调用默认取消回调
                    webView.loadUrl("javascript:tphd('cancel')");
                    webView.loadUrl("javascript:onImagesSelected('cancel')");
                    Log.d("Gallery", "使用默认取消回调（兼容模式）");
                }
            }
        }
    }

    /**
     * 处理权限请求结果（相机、定位），结果通过 JS 回调反馈给 H5
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 将权限结果传递给 AppWebChromeClient 处理（文件选择等）
        if (appWebChromeClient != null && appWebChromeClient.handlePermissionsResult(requestCode, grantResults)) {
            return;
        }

        if (requestCode == REQUEST_CODE_CAMERA) {
            // The pending name is taken and cleared first, so a repeated result cannot answer
            // twice. A result with no pending name, one the bridge did not start, is ignored.
            final String camCb = pendingCameraPermissionCallback;
            pendingCameraPermissionCallback = null;
            if (camCb == null) {
                return;
            }
            boolean granted = false;
            // Any single grant counts. An empty results array, as for an interrupted request, is
            // reported as denied with "no_permission".
            if (grantResults.length > 0) {
                for (int r : grantResults) {
                    if (r == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                        break;
                    }
                }
            }
            invokeCameraPermissionCallback(camCb, granted, granted ? null : "no_permission");
            return;
        }

        if (requestCode != REQUEST_CODE_LOCATION) {
            return;
        }
        final String locCb = pendingLocationCallback;
        pendingLocationCallback = null;
        if (locCb == null) {
            return;
        }

        // Fine or coarse granted is enough to go on and fetch; if neither is granted, a
        // permission_denied payload is sent.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    startLocationFetchAndCallback(locCb);
                    return;
                }
            }
        }
        JSONObject payload = new JSONObject();
        payload.put("status", "permission_denied");
        payload.put("error", "no_permission");
        invokeLocationCallbackOnUiThread(locCb, payload);
    }

    /**
     * 在子线程读取最后一次已知位置，并回调 H5。
     */
    private void startLocationFetchAndCallback(@NonNull String pendingCallback) {
        // Runs on a new thread and reads only the last known location, so the result may be stale.
        // The page receives {"status":"success","latitude":…,"longitude":…} or
        // {"status":"no_location","error":"no_last_location"}.
        new Thread(() -> {
            Location loc = LocationHelper.getLastKnownLocation(MainActivity.this);
            JSONObject payload = new JSONObject();
            if (loc == null) {
                payload.put("status", "no_location");
                payload.put("error", "no_last_location");
            } else {
                payload.put("status", "success");
                payload.put("latitude", loc.getLatitude());
                payload.put("longitude", loc.getLongitude());
            }
            invokeLocationCallbackOnUiThread(pendingCallback, payload);
        }).start();
    }

    private boolean hasCameraPermissionInternal() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A grant gives {"granted":true,"status":"granted"}; a denial adds an error key such as
     * "no_permission" or "rationale_cancelled".
     */
    private void invokeCameraPermissionCallback(@NonNull String callbackFunctionName, boolean granted, String errorKey) {
        JSONObject payload = new JSONObject();
        payload.put("granted", granted);
        payload.put("status", granted ? "granted" : "denied");
        if (errorKey != null && !errorKey.isEmpty()) {
            payload.put("error", errorKey);
        }
        invokeJsCallbackOnUiThread(callbackFunctionName, payload);
    }

    private void startCameraPermissionFlow(@NonNull String callbackFunctionName) {
        final String cb = callbackFunctionName.trim();
        // Mirrors getLocation: already granted answers at once; an earlier accepted explanation
        // goes straight to the system request; otherwise the explanation dialog is shown first.
        runOnUiThread(() -> {
            if (hasCameraPermissionInternal()) {
                invokeCameraPermissionCallback(cb, true, null);
                return;
            }
            if (SpUtils.getBoolean(getApplication(), "camera_permission_rationale_accepted", false)) {
                pendingCameraPermissionCallback = cb;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        REQUEST_CODE_CAMERA);
                return;
            }
            new CameraPermissionRationaleDialog(this,
                    () -> {
                        pendingCameraPermissionCallback = cb;
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                                REQUEST_CODE_CAMERA);
                    },
                    () -> invokeCameraPermissionCallback(cb, false, "rationale_cancelled"))
                    .show();
        });
    }

    /**
     * 将任意字符串转义为可放入 JS 单引号字符串的内容（转义 \ ' \n \r）
     */
    private static String escapeForJsSingleQuotedString(String raw) {
        // Unlike escapeForJs, this one keeps a carriage return as the escape \r instead of
        // dropping it; backslash, single quote and newline are handled the same way.
        if (raw == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder(raw.length() + 16);
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * 在 UI 线程以 JSON 字符串为参数调用 H5 回调函数
     */
    private void invokeJsCallbackOnUiThread(@NonNull String callbackFunctionName, @NonNull JSONObject json) {
        // The JSON is serialized once on the calling thread, then escaped to fit inside a
        // single-quoted argument. Every caller passes a name that was checked against
        // JS_CALLBACK_NAME before its flow began.
        final String jsonStr = json.toJSONString();
        final String inlineJson = escapeForJsSingleQuotedString(jsonStr);
        runOnUiThread(() -> {
            if (webView == null) {
                return;
            }
            try {
                // The IIFE with try/catch makes an exception thrown by the page's callback go to
                // the console instead of escaping; evaluateJavascript runs it without navigating.
                String js = "(function(){try{"
                        + "if(typeof " + callbackFunctionName + "===\"function\")"
                        + callbackFunctionName + "('" + inlineJson + "');"
                        + "}catch(e){console.log('" + callbackFunctionName + "',e);}"
                        + "})();";
                webView.evaluateJavascript(js, null);
            } catch (Exception e) {
                Log.e("MainActivity", "invokeJsCallbackOnUiThread", e);
            }
        });
    }

    /** 定位结果回调，与 invokeJsCallbackOnUiThread 相同 */
    private void invokeLocationCallbackOnUiThread(@NonNull String callbackFunctionName, @NonNull JSONObject json) {
        invokeJsCallbackOnUiThread(callbackFunctionName, json);
    }

    /**
     * Turns the raw token text into one object with a status. An access_token gives success,
     * expires_in (0 when missing) and an optional scope. An "error" key gives error plus
     * error_description. Text that is not JSON, such as "error: http 500", or that fails to parse,
     * or has neither key, becomes {"status":"error","error":<raw text>}.
     */
    private static JSONObject parseBaiduTokenResponse(String respBody) {
        JSONObject root = new JSONObject();
        if (respBody == null || respBody.trim().isEmpty()) {
            root.put("status", "error");
            root.put("error", "empty response");
            return root;
        }
        String t = respBody.trim();
        if (!t.startsWith("{")) {
            root.put("status", "error");
            root.put("error", t);
            return root;
        }
        try {
            JSONObject j = JSON.parseObject(t);
            if (j.containsKey("access_token")) {
                root.put("status", "success");
                root.put("access_token", j.getString("access_token"));
                root.put("expires_in", j.getIntValue("expires_in"));
                if (j.containsKey("scope")) {
                    root.put("scope", j.getString("scope"));
                }
                return root;
            }
            if (j.containsKey("error")) {
                root.put("status", "error");
                root.put("error", j.getString("error"));
                if (j.containsKey("error_description")) {
                    root.put("error_description", j.getString("error_description"));
                }
                return root;
            }
        } catch (Exception e) {
            Log.e("BaiduOAuth", "parse token response", e);
        }
        root.put("status", "error");
        root.put("error", t);
        return root;
    }

    /**
     * A nonzero error_code gives an error object; for example, {"error_code":110,"error_msg":"x"}
     * becomes {"status":"error","error_code":110,"error":"x"}. A zero or missing error_code counts
     * as success and wraps the whole response under "data".
     */
    private static JSONObject parseBaiduAiResponse(String respBody) {
        JSONObject root = new JSONObject();
        if (respBody == null || respBody.trim().isEmpty()) {
            root.put("status", "error");
            root.put("error", "empty response");
            return root;
        }
        String t = respBody.trim();
        if (!t.startsWith("{")) {
            root.put("status", "error");
            root.put("error", t);
            return root;
        }
        try {
            JSONObject j = JSON.parseObject(t);
            if (j.containsKey("error_code") && j.getIntValue("error_code") != 0) {
                root.put("status", "error");
                root.put("error_code", j.getIntValue("error_code"));
                root.put("error", j.getString("error_msg"));
                return root;
            }
            root.put("status", "success");
            root.put("data", j);
            return root;
        } catch (Exception e) {
            Log.e("BaiduAI", "parse classify response", e);
            root.put("status", "error");
            root.put("error", t);
            return root;
        }
    }

    /** requestBaiduAccessToken 在子线程内调用，结果经 UI 线程 evaluateJavascript(callback(...)) 回传 */
    private void requestBaiduAccessTokenAsync(String apiKey, String secretKey, @NonNull String callbackFunctionName) {
        final String cb = callbackFunctionName.trim();
        // Blank arguments fall back to the ProductConst key and secret, so the page can omit
        // credentials entirely.
        final String ak = (apiKey == null || apiKey.trim().isEmpty()) ? ProductConst.baiduApiKey : apiKey.trim();
        final String sk = (secretKey == null || secretKey.trim().isEmpty()) ? ProductConst.baiduSecretKey : secretKey.trim();
        // With no usable credentials the error is sent without starting a thread, still through
        // the UI-thread callback path.
        if (ak.isEmpty() || sk.isEmpty()) {
            JSONObject payload = new JSONObject();
            payload.put("status", "error");
            payload.put("error", "client_id or client_secret is empty");
            invokeJsCallbackOnUiThread(cb, payload);
            return;
        }
        // The blocking HTTP call runs on a new thread; parsing and the callback follow on that
        // thread, and the callback moves to the UI thread.
        new Thread(() -> {
            String body = requestBaiduAccessToken(ak, sk);
            JSONObject payload = parseBaiduTokenResponse(body);
            invokeJsCallbackOnUiThread(cb, payload);
        }).start();
    }

    /**
     * H5 通过 AndroidInterface.baiduImageClassify(...) 调用。
     * requestJson 为请求参数 JSON 字符串：
     * 例如 {"image":"base64...","top_num":3}
     * 或 {"url":"https://xxx.jpg","baike_num":5}
     */
    private void requestBaiduImageClassifyAsync(
            String apiPath,
            String accessToken,
            String requestJson,
            @NonNull String callbackFunctionName
    ) {
        final String cb = callbackFunctionName.trim();
        final JSONObject requestObj;
        try {
            // fastjson returns null for a null or empty string and throws for malformed text, so
            // each case is answered with its own error message.
            requestObj = JSON.parseObject(requestJson);
        } catch (Exception e) {
            JSONObject err = new JSONObject();
            err.put("status", "error");
            err.put("error", "invalid requestJson");
            invokeJsCallbackOnUiThread(cb, err);
            return;
        }
        if (requestObj == null) {
            JSONObject err = new JSONObject();
            err.put("status", "error");
            err.put("error", "requestJson is empty");
            invokeJsCallbackOnUiThread(cb, err);
            return;
        }
        // Only the network call and the response parsing run on this thread; validation of path,
        // token and image happens inside requestBaiduImageClassify.
        new Thread(() -> {
            String body = requestBaiduImageClassify(apiPath, accessToken, requestObj);
            JSONObject payload = parseBaiduAiResponse(body);
            invokeJsCallbackOnUiThread(cb, payload);
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back moves through the WebView's history first, and leaves the activity only when there
        // is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack(); // 返回上一页
        } else {
            super.onBackPressed(); // 退出应用
        }
    }

    /**
     * 自定义WebViewClient，用于拦截和处理资源请求；只让本应用的站点在此打开，AndroidInterface 不给站外页面
     */
    private class LocalResourceWebViewClient extends WebViewClient {
        /** 首页所在站点 */
        private final String appHost;

        LocalResourceWebViewClient(String url) {
            // Host of the start URL; navigation to any other host except the homeUrl host is sent
            // to the browser.
            appHost = Uri.parse(url).getHost();
        }

        /** 首页站点和 homeUrl 站点留在本页面打开，其他站点交给系统浏览器 */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A null host stays in the WebView, as do the start host and the host of the saved
            // homeUrl, which is read from preferences on every navigation. An empty homeUrl parses
            // to a null host and matches nothing. Any other host opens in the browser, and
            // returning true cancels the load here.
            String host = request.getUrl().getHost();
            if (host == null || host.equals(appHost)
                    || host.equals(Uri.parse(SpUtils.getString(getApplication(), "homeUrl", "")).getHost())) {
                return false;
            }
            AndroidCommonService.openBrowser(MainActivity.this, request.getUrl().toString());
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Both the new and the deprecated overloads route to the same lookup; a null return
            // lets the WebView load the URL normally.
            return handleLocalResource(request.getUrl().toString());
        }

        @Override
        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return handleLocalResource(url);
        }

        /**
         * 处理本地资源请求
         */
        private WebResourceResponse handleLocalResource(String url) {
            if (url == null) {
                return null;
            }

            // 检查是否是本地资源请求
            String assetPath = null;
            
            // 处理相对路径和绝对路径
            if (url.startsWith("file:///android_asset/")) {
                assetPath = url.replace("file:///android_asset/", "");
            } else if (url.startsWith("android-asset://")) {
                assetPath = url.replace("android-asset://", "");
            } else if (url.startsWith("asset://")) {
                assetPath = url.replace("asset://", "");
            }

            if (assetPath != null) {
                try {
                    // 如果是根路径，返回index.html
                    if (assetPath.isEmpty()) {
                        assetPath = "index.html";
                    }

                    // 读取assets中的文件
                    InputStream inputStream = getAssets().open(assetPath);

                    // 根据文件扩展名确定MIME类型
                    String mimeType = getMimeType(assetPath);

                    Log.d("WebViewClient", "成功加载本地资源: " + assetPath);
                    // The open stream is handed to the WebView, which reads and closes it; UTF-8
                    // is declared for every type.
                    return new WebResourceResponse(mimeType, "UTF-8", inputStream);

                } catch (FileNotFoundException e) {
                    Log.w("WebViewClient", "本地资源不存在: " + assetPath);
                    return null;
                } catch (Exception e) {
                    Log.e("WebViewClient", "加载本地资源失败: " + assetPath, e);
                    return null;
                }
            }

            return null;
        }

        /**
         * 根据文件扩展名获取MIME类型
         */
        private String getMimeType(String path) {
            // Same extension table and dot rules as getMimeTypeForAsset on the bridge, listed in a
            // different order; the two have to be changed together to stay consistent.
            int lastDotIndex = path.lastIndexOf('.');
            if (lastDotIndex > 0 && lastDotIndex < path.length() - 1) {
                String extension = path.substring(lastDotIndex + 1).toLowerCase();
                switch (extension) {
                    // 图片格式
                    case "png":
                        return "image/png";
                    case "jpg":
                    case "jpeg":
                        return "image/jpeg";
                    case "gif":
                        return "image/gif";
                    case "svg":
                        return "image/svg+xml";
                    case "webp":
                        return "image/webp";

                    // 音频格式
                    case "mp3":
                        return "audio/mpeg";
                    case "wav":
                        return "audio/wav";
                    case "ogg":
                        return "audio/ogg";
                    case "aac":
                        return "audio/aac";
                    case "m4a":
                        return "audio/mp4";
                    case "flac":
                        return "audio/flac";
                    case "wma":
                        return "audio/x-ms-wma";

                    // 文本和脚本格式
                    case "html":
                    case "htm":
                        return "text/html";
                    case "css":
                        return "text/css";
                    case "js":
                        return "application/javascript";
                    case "json":
                        return "application/json";

                    default:
                        return "application/octet-stream";
                }
            }
            return "application/octet-stream";
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the sensor but keeps the page's flag, and the page receives "stopped" if
        // detection was running.
        stopShakeDetectionInternal();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers only if the page asked for detection, and the page receives "started"
        // again.
        if (isShakeDetectionEnabledByUser) {
            startShakeDetectionInternal();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared before stopping so that nothing re-arms detection. The WebView is
        // then destroyed and the static reference cleared, so later callbacks find it null and
        // return.
        isShakeDetectionEnabledByUser = false;
        stopShakeDetectionInternal();
        if (webView != null) {
            webView.destroy();
            webView = null; // 释放引用
        }
    }


}
