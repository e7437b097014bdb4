/*
 * Sends ad and device events to the backend through CarRepository and reacts to the replies. Each
 * send method builds its request, subscribes on the IO scheduler and observes on the main thread.
 * reportAction ignores the reply. The other methods read the body once and parse it with fastjson;
 * when data.isSuc is false they wait two seconds and show data.msg through showMessage. The three
 * payload builders share field names and draw values from the UserReqBean singleton, device
 * helpers and AdService's application. showDialogSafely picks an Activity for the dialog and falls
 * back to a Toast when none is usable.
 */
package com.base.adsdk.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.adsdk.DeviceInfoUtil;
import com.base.adsdk.DeviceInfoUtils;
import com.base.adsdk.api.CarRepository;
import com.base.adsdk.api.DeviceIdHelper;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;

public class PointService {

    /**
     * Sends an action and remark and does not read the reply. Both success and failure only write
     * an empty log line, and the Disposable is not kept, so the request cannot be cancelled.
     */
    public static void reportAction(String action, String remark) {
        Observable<ResponseBody> call = new CarRepository().sendData(action, remark);
        call.subscribeOn(Schedulers.io()) // 在IO线程中执行网络请求
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理响应
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onNext(ResponseBody responseBody) {

                        Log.e("", "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("", "");

                    }

                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                });
    }

    /**
     * Queries the server through ckIpsImes and may show the server's message to the user.
     */
    public static void valIpsus() {
        Observable<ResponseBody> call = new CarRepository().ckIpsImes();
        call.subscribeOn(Schedulers.io()) // 在IO线程中执行网络请求
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理响应
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 响应体只能读取一次
                            String body = responseBody.string();
                            // Parsed with fastjson, not org.json, so getInteger and getBoolean
                            // return boxed values that may be null.
                            JSONObject jsonObject = JSON.parseObject(body);

                            // A status of exactly 205 skips the message. A missing status, or any
                            // other status, moves on to the isSuc test. For example,
                            // {"status":200,"data":{"isSuc":false,"msg":"m"}} shows m after 2 s,
                            // while the same body with status 205 shows nothing.
                            if (!jsonObject.containsKey("status") || !jsonObject.getInteger("status").equals(205)) {

                                // Only an explicit false counts. If isSuc is missing or null,
                                // Boolean.FALSE.equals returns false and no message is shown.
                                if (jsonObject.getJSONObject("data") != null && Boolean.FALSE.equals(jsonObject.getJSONObject("data").getBoolean("isSuc"))) {

                                    // The Runnable captures jsonObject and reads data.msg again
                                    // when it fires 2000 ms later on the main looper.
                                    new Handler(Looper.getMainLooper()).postDelayed(new

                                                                                            Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    TopActivityManager.getInstance().getCurrentActivity();
                                                                                                    // showMessage passes the application context, so
                                                                                                    // showDialogSafely resolves the top Activity itself.
                                                                                                    showMessage(jsonObject.getJSONObject("data").getString("msg"));

                                                                                                }
                                                                                            }, 2000); // 2000ms = 2秒
                                }
                            }


                            // The raw body is logged for every reply, including those that also
                            // trigger a message.
                            Log.e("adSdk", body);

                        } catch (IOException e) {


                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure is only logged; the user sees nothing.
                        Log.e("adSdk", e.toString());

                    }

                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                });
    }


    /**
     * Reports ad revenue data using the caller's channel and app version. ad_type is fixed to "2"
     * while the adType key carries the argument. Unlike the other two builders, this one always
     * posts to upEcpm whatever adType is.
     */
    public static void sendTrack(String pkgChannel, String posId, String dspType, String adEcpm, String distinctId, String appVersion, String extend2, Integer adType) {

        // The payload uses org.json, whose put throws the checked JSONException handled below,
        // while replies are parsed with fastjson.
        org.json.JSONObject payload = new org.json.JSONObject();

        try {

            payload.put("product", UserReqBean.getInstance().product);


            payload.put("adType", adType);
            // tmpClt and tm_client each read the clock separately, so they may differ by a
            // millisecond.
            payload.put("tmpClt", System.currentTimeMillis());
            payload.put("userId", UserReqBean.getInstance().userId);
            payload.put("pkg_channel", pkgChannel);

            payload.put("imei", DeviceIdHelper.getDeviceIMEI());
            payload.put("oaid", UserReqBean.getInstance().oaid);

            payload.put("tm_client", System.currentTimeMillis());
            payload.put("distinctId", distinctId);
            payload.put("pos_id", posId);
            payload.put("dsp_type", dspType);
            payload.put("ad_ecpm", adEcpm);
            payload.put("ad_type", "2");
            payload.put("appVersion", appVersion);
            payload.put("ip", "");
            payload.put("extend1", DeviceInfoUtil.getDeviceInfoSummary());

            payload.put("yewuType", 1);
            payload.put("rewardId", UserReqBean.getInstance().rewardId);
            payload.put("simStateStr", DeviceInfoUtils.getSimInfo());
            // The key is spelled sdkVerison on the wire; renaming it changes the field the server
            // receives.
            payload.put("sdkVerison", "2.0.6");
            payload.put("android_id", DeviceIdHelper.getDeviceId(AdService.getInstance().application));
            payload.put("mac", MacAddressUtil.getMacAddress(AdService.getInstance().application));
            // rtfkg and usbfkg are sent as plain booleans here. In the MediationAdEcpmInfo
            // overload, usbfkg is a joined string instead.
            payload.put("rtfkg", RootChecker.isDeviceRooted());
            payload.put("usbfkg", UsbDebuggingChecker.isUsbDebuggingEnabled(AdService.getInstance().application));
            payload.put("extend2", extend2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Observable<ResponseBody> call = new CarRepository().upEcpm(payload);

        call.subscribeOn(Schedulers.io()) // 在IO线程中执行网络请求
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理响应
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 响应体只能读取一次
                            String body = responseBody.string();
                            JSONObject jsonObject = JSON.parseObject(body);
                            // Unlike valIpsus there is no status check: any reply whose data.isSuc
                            // is exactly false shows data.msg after 2 s.
                            if (jsonObject.getJSONObject("data") != null && Boolean.FALSE.equals(jsonObject.getJSONObject("data").getBoolean("isSuc"))) {

                                new Handler(Looper.getMainLooper()).postDelayed(new

                                                                                        Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                TopActivityManager.getInstance().getCurrentActivity();
                                                                                                showMessage(jsonObject.getJSONObject("data").getString("msg"));

                                                                                            }
                                                                                        }, 2000); // 2000ms = 2秒
                            }


                            // Logged after the message is scheduled, for every successful reply.
                            Log.e("adSdk", body);

                        } catch (IOException e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("adSdk", e.toString());

                    }

                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                });


    }

    /**
     * Like sendTrack, but it adds requestId and takes the channel and app version from UserReqBean
     * instead of parameters. The adType key is fixed to 1, while ad_type carries the argument, the
     * reverse of sendTrack.
     */
    public static void sendTrackBs(String requestId, String posId, String dspType, String adEcpm, String distinctId, String extend2, Integer adType) {

        org.json.JSONObject payload = new org.json.JSONObject();

        try {

            payload.put("product", UserReqBean.getInstance().product);
            payload.put("adType", 1);
            payload.put("tmpClt", System.currentTimeMillis());
            payload.put("requestId", requestId);

            payload.put("userId", UserReqBean.getInstance().userId);

            payload.put("pkg_channel", UserReqBean.getInstance().channel);

            payload.put("imei", DeviceIdHelper.getDeviceIMEI());
            payload.put("oaid", UserReqBean.getInstance().oaid);

            payload.put("tm_client", System.currentTimeMillis());
            payload.put("distinctId", distinctId);
            payload.put("pos_id", posId);
            payload.put("dsp_type", dspType);
            payload.put("ad_ecpm", adEcpm);
            payload.put("ad_type", adType);
            payload.put("simStateStr", DeviceInfoUtils.getSimInfo());
            payload.put("appVersion", UserReqBean.getInstance().appVersion);
            payload.put("ip", "");
            payload.put("extend1", DeviceInfoUtil.getDeviceInfoSummary());
            payload.put("yewuType", 1);
            payload.put("rewardId", UserReqBean.getInstance().rewardId);

            payload.put("sdkVerison", "2.0.6");
            payload.put("android_id", DeviceIdHelper.getDeviceId(AdService.getInstance().application));
            payload.put("mac", MacAddressUtil.getMacAddress(AdService.getInstance().application));
            payload.put("rtfkg", RootChecker.isDeviceRooted());
            payload.put("usbfkg", UsbDebuggingChecker.isUsbDebuggingEnabled(AdService.getInstance().application));
            payload.put("extend2", extend2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // upEcpm is the default target; the Observable created here is replaced, not subscribed,
        // when the branch below switches endpoints.
        Observable<ResponseBody> call = new CarRepository().upEcpm(payload);
        // Only adType 2 switches to hdupEcpm. A null or any other value keeps upEcpm, and the null
        // check keeps auto-unboxing from throwing.
        if (adType != null && adType == 2) {
            call = new CarRepository().hdupEcpm(payload);
        }

        call.subscribeOn(Schedulers.io()) // 在IO线程中执行网络请求
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理响应
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 响应体只能读取一次
                            String body = responseBody.string();
                            JSONObject jsonObject = JSON.parseObject(body);
                            // The same rule as in sendTrack: an explicit isSuc of false schedules
                            // data.msg for display after 2000 ms.
                            if (jsonObject.getJSONObject("data") != null && Boolean.FALSE.equals(jsonObject.getJSONObject("data").getBoolean("isSuc"))) {

                                new Handler(Looper.getMainLooper()).postDelayed(new

                                                                                        Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                TopActivityManager.getInstance().getCurrentActivity();
                                                                                                showMessage(jsonObject.getJSONObject("data").getString("msg"));

                                                                                            }
                                                                                        }, 2000); // 2000ms = 2秒
                            }


                            Log.e("adSdk", body);

                        } catch (IOException e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are logged only and never retried.
                        Log.e("adSdk", e.toString());

                    }

                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                });


    }


    /**
     * Takes the request id, channel, slot, network name and ECPM from the mediation SDK's ECPM
     * info and uses tag as distinctId. showEcpm must not be null, because its getters are called
     * directly. Routing by adType matches sendTrackBs.
     */
    public static void sendTrack(MediationAdEcpmInfo showEcpm, String tag, String appVersion, String extend2, Integer adType) {
        org.json.JSONObject payload = new org.json.JSONObject();
        try {

            payload.put("product", UserReqBean.getInstance().product);
            payload.put("adType", 1);
            payload.put("tmpClt", System.currentTimeMillis());
            payload.put("requestId", showEcpm.getRequestId());
            payload.put("userId", UserReqBean.getInstance().userId);
            payload.put("pkg_channel", showEcpm.getChannel());

            payload.put("imei", DeviceIdHelper.getDeviceIMEI());
            payload.put("oaid", UserReqBean.getInstance().oaid);

            payload.put("tm_client", System.currentTimeMillis());
            payload.put("distinctId", tag);
            payload.put("simStateStr", DeviceInfoUtils.getSimInfo());
            payload.put("pos_id", showEcpm.getSlotId());
            payload.put("dsp_type", showEcpm.getSdkName());
            payload.put("ad_ecpm", showEcpm.getEcpm());
            // ad_type is fixed to "1" here, and adType is fixed to 1, whatever the adType
            // argument.
            payload.put("ad_type", "1");
            payload.put("appVersion", appVersion);
            payload.put("ip", "");
            payload.put("extend1", DeviceInfoUtil.getDeviceInfoSummary());

            payload.put("yewuType", 1);
            payload.put("rewardId", UserReqBean.getInstance().rewardId);

            payload.put("sdkVerison", "2.0.6");
            payload.put("android_id", DeviceIdHelper.getDeviceId(AdService.getInstance().application));
            payload.put("mac", MacAddressUtil.getMacAddress(AdService.getInstance().application));
            payload.put("rtfkg", RootChecker.isDeviceRooted());
            // usbfkg becomes three booleans joined by "@" in the order USB debugging, screen
            // reader, accessibility. For example, debugging off, no screen reader and
            // accessibility on gives "false@false@true".
            payload.put("usbfkg", UsbDebuggingChecker.isUsbDebuggingEnabled(AdService.getInstance().application) + "@" +
                    CheckPermissionUtils.isScreenReaderActive(AdService.getInstance().application) + "@" +
                    CheckPermissionUtils.isAccessibilityEnabled(AdService.getInstance().application));
            payload.put("extend2", extend2);
        } catch (JSONException e) {

            throw new RuntimeException(e);
        }
        Observable<ResponseBody> call = new CarRepository().upEcpm(payload);
        // adType 2 sends the same payload to hdupEcpm instead of upEcpm.
        if (adType != null && adType == 2) {
            call = new CarRepository().hdupEcpm(payload);
        }

        call.subscribeOn(Schedulers.io()) // 在IO线程中执行网络请求
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理响应
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 响应体只能读取一次
                            String body = responseBody.string();
                            JSONObject jsonObject = JSON.parseObject(body);
                            // Replies are handled as in the other builders: the body is read once,
                            // and a false data.isSuc shows data.msg after 2 s.
                            if (jsonObject.getJSONObject("data") != null && Boolean.FALSE.equals(jsonObject.getJSONObject("data").getBoolean("isSuc"))) {

                                new Handler(Looper.getMainLooper()).postDelayed(new

                                                                                        Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                TopActivityManager.getInstance().getCurrentActivity();
                                                                                                showMessage(jsonObject.getJSONObject("data").getString("msg"));

                                                                                            }
                                                                                        }, 2000); // 2000ms = 2秒
                            }


                            Log.e("adSdk", body);

                        } catch (IOException e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("adSdk", e.toString());

                    }

                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                });


    }


    /**
     * Uses context itself when it is an Activity, otherwise the Activity tracked by
     * TopActivityManager.
     */
    public static void showDialogSafely(Context context, String message) {
        Activity topActivity = context instanceof Activity
                ? (Activity) context
                : TopActivityManager.getInstance().getCurrentActivity();

        // With no Activity, or one that is finishing, a short Toast on the given context is shown
        // instead. A Toast works with a non-Activity context; a dialog needs an Activity window.
        if (topActivity == null || topActivity.isFinishing()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is built through runOnUiThread, which runs the code at once when already on
        // the UI thread and posts it otherwise.
        topActivity.runOnUiThread(() -> {
            try {
                // A null click listener on the positive button means pressing it just dismisses
                // the dialog.
                new AlertDialog.Builder(topActivity)
                        .setMessage(message)
                        .setPositiveButton("关闭", null)
                        .show();
            } catch (Exception e) {
                // 降级方案：用 Material 主题的原生 AlertDialog 代替
                try {
                    // getIdentifier returns 0 when the style is not found in the app's package.
                    // The throw below then lands in the inner catch, and nothing is shown.
                    int materialThemeId = topActivity.getResources().getIdentifier("Theme_MaterialComponents_Dialog", "style", topActivity.getPackageName());
                    if (materialThemeId != 0) {
                        new AlertDialog.Builder(topActivity, materialThemeId)
                                .setMessage(message)
                                .setPositiveButton("关闭", null)
                                .show();
                    } else {
                        throw new Exception("未找到主题");
                    }
                } catch (Exception ex) {
                }
            }
        });
    }


    /**
     * Entry point used by the reply handlers. It always passes the application context, so the
     * target Activity comes from TopActivityManager.
     */
    public static void showMessage(String message) {

        showDialogSafely(AdService.getInstance().application, message);

    }
}
