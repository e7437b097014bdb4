/*
 * Builds each server request for the SDK and returns the Retrofit call as an Observable of the raw
 * response. Most methods put fields from the UserReqBean singleton into a Gson JsonObject and
 * encode its text with RsaClientUtil.encodeReq or RSAHybridUtil.enReq. The result is wrapped as
 * the only field jstr of an outer object and posted to hostUrl plus a fixed path through the
 * shared CarService. getAdCfgs and ckIpsImes post their JSON unencoded, and gdata and lock post an
 * empty body. Nothing is sent until the Observable is subscribed, and the call runs on the
 * subscribing thread, so callers must pick a background scheduler.
 */
package com.base.adsdk.api;

import com.base.adsdk.DeviceInfoUtil;
import com.base.adsdk.DeviceInfoUtils;
import com.base.adsdk.ad.AdService;
import com.base.adsdk.ad.RootChecker;
import com.base.adsdk.ad.UsbDebuggingChecker;
import com.base.adsdk.api.bean.UserReqBean;
import com.base.adsdk.api.rsa.RsaClientUtil;
import com.base.adsdk.api.rspnw.RSAHybridUtil;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 接口调用
 */
public class CarRepository {

    /**
     * Sends product, channel, OS, oaid, IMEI and an empty distinctId, but no userId in the body;
     * the header interceptor still adds the stored userId header.
     */
    public Observable<ResponseBody> getToken() {
        JsonObject j = new JsonObject();
        j.addProperty("product", UserReqBean.getInstance().product);
        j.addProperty("channel", UserReqBean.getInstance().channel);
        j.addProperty("os", "android");
        j.addProperty("oaid", UserReqBean.getInstance().oaid);
        j.addProperty("imei", DeviceIdHelper.getDeviceIMEI());
        j.addProperty("distinctId", "");
        String rsaStr = RsaClientUtil.encodeReq(j.toString());
        JsonObject envelope = new JsonObject();
        envelope.addProperty("jstr", rsaStr);
        // OkHttp appends charset=utf-8 to a content type that has none and encodes the string as
        // UTF-8; the other methods build their bodies the same way.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), envelope.toString());
        return AppGateWayNetWorkManager.getInstance().initCarService().getToken(UserReqBean.getInstance().hostUrl + "/p/user/wx/deviceRg", body);
    }


    /**
     * The caller's code is sent under the key invateCode, spelled as written here, together with
     * the stored userId.
     */
    public Observable<ResponseBody> addInviteCode(String code) {
        JsonObject j = new JsonObject();
        j.addProperty("product", UserReqBean.getInstance().product);
        j.addProperty("channel", UserReqBean.getInstance().channel);
        j.addProperty("os", "android");
        j.addProperty("invateCode", code);
        j.addProperty("userId", UserReqBean.getInstance().userId);
        String rsaStr = RsaClientUtil.encodeReq(j.toString());
        JsonObject envelope = new JsonObject();
        envelope.addProperty("jstr", rsaStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), envelope.toString());
        return AppGateWayNetWorkManager.getInstance().initCarService().addInvitation(UserReqBean.getInstance().hostUrl + "/pvt/user/inviteUpd", body);
    }

    /**
     * Only the userId goes in the body; the rest of the identity travels in the headers.
     */
    public Observable<ResponseBody> userData() {
        JsonObject j = new JsonObject();
        j.addProperty("userId", UserReqBean.getInstance().userId);
        String rsaStr = RsaClientUtil.encodeReq(j.toString());
        JsonObject envelope = new JsonObject();
        envelope.addProperty("jstr", rsaStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), envelope.toString());
        return AppGateWayNetWorkManager.getInstance().initCarService().userData(UserReqBean.getInstance().hostUrl + "/pvt/user/userQuery", body);
    }

    /**
     * Takes no arguments, so every call sends the same userId and product body for the current
     * user.
     */
    public Observable<ResponseBody> submit() {
        JsonObject j = new JsonObject();
        j.addProperty("userId", UserReqBean.getInstance().userId);
        j.addProperty("product", UserReqBean.getInstance().product);
        String rsaStr = RsaClientUtil.encodeReq(j.toString());
        JsonObject envelope = new JsonObject();
        envelope.addProperty("jstr", rsaStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), envelope.toString());
        return AppGateWayNetWorkManager.getInstance().initCarService().submit(UserReqBean.getInstance().hostUrl + "/order/wx/submit", body);
    }

    /**
     * queryTiXian and queryAdCfg build the same body of userId, product, channel and os and differ
     * only in the path.
     */
    public Observable<ResponseBody> queryTiXian() {
        JsonObject j = new JsonObject();
        j.addProperty("userId", UserReqBean.getInstance().userId);
        j.addProperty("product", UserReqBean.getInstance().product);
        j.addProperty("channel", UserReqBean.getInstance().channel);
        j.addProperty("os", "android");
        String rsaStr = RsaClientUtil.encodeReq(j.toString());
        JsonObject envelope = new JsonObject();
        envelope.addProperty("jstr", rsaStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), envelope.toString());
        return AppGateWayNetWorkManager.getInstance().initCarService().queryTiXian(UserReqBean.getInstance().hostUrl + "/order/wx/query", body);
    }

    public Observable<ResponseBody> queryAdCfg() {
        JsonObject j = new JsonObject();
        j.addProperty("userId", UserReqBean.getInstance().userId);
        j.addProperty("product", UserReqBean.getInstance().product);
        j.addProperty("channel", UserReqBean.getInstance().channel);
        j.addProperty("os", "android");
        String rsaStr = RsaClientUtil.encodeReq(j.toString());
        JsonObject envelope = new JsonObject();
        envelope.addProperty("jstr", rsaStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), envelope.toString());
        // Reuses the CarService queryTiXian method. The endpoint is chosen by the @Url argument,
        // not by the method name.
        return AppGateWayNetWorkManager.getInstance().initCarService().queryTiXian(UserReqBean.getInstance().hostUrl + "/data/adcfg/getadf", body);
    }



    /**
     * The caller builds the body as an org.json JSONObject, and it is encoded with
     * RSAHybridUtil.enReq rather than RsaClientUtil.
     */
    public Observable<ResponseBody> upEcpm(JSONObject j) {
        String rsaStr = RSAHybridUtil.enReq(j.toString());
        JsonObject envelope = new JsonObject();
        envelope.addProperty("jstr", rsaStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), envelope.toString());
        return AppGateWayNetWorkManager.getInstance().initCarService().upEcpm(UserReqBean.getInstance().hostUrl + "/ad/exp/subAdMs", body);
    }

    /**
     * Same encoding and same path as upEcpm.
     */
    public Observable<ResponseBody> hdupEcpm(JSONObject j) {
        String rsaStr = RSAHybridUtil.enReq(j.toString());
        JsonObject envelope = new JsonObject();
        envelope.addProperty("jstr", rsaStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), envelope.toString());
        return AppGateWayNetWorkManager.getInstance().initCarService().upEcpm(UserReqBean.getInstance().hostUrl + "/ad/exp/subAdMs", body);
    }

    public Observable<ResponseBody> grouplist() {
        JsonObject j = new JsonObject();
        j.addProperty("userId", UserReqBean.getInstance().userId);
        j.addProperty("product", UserReqBean.getInstance().product);
        j.addProperty("channel", UserReqBean.getInstance().channel);
        j.addProperty("os", "android");
        String rsaStr = RsaClientUtil.encodeReq(j.toString());
        JsonObject envelope = new JsonObject();
        envelope.addProperty("jstr", rsaStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), envelope.toString());
        return AppGateWayNetWorkManager.getInstance().initCarService().grouplist(UserReqBean.getInstance().hostUrl + "/caige/mg/grouplist", body);
    }

    /**
     * The message text goes in a nested object, alongside the sender's userId and the type and tid
     * given by the caller.
     */
    public Observable<ResponseBody> sendmsg(String sendText, int type, String id) {
        JsonObject j = new JsonObject();
        j.addProperty("sendText", sendText);
        JsonObject k = new JsonObject();
        k.addProperty("userId", UserReqBean.getInstance().userId);
        // msg is the sendText object serialized to a string, so it travels as nested JSON text.
        k.addProperty("msg", j.toString());
        k.addProperty("type", type);
        k.addProperty("tid", id);
        String rsaStr = RsaClientUtil.encodeReq(k.toString());
        JsonObject envelope = new JsonObject();
        envelope.addProperty("jstr", rsaStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), envelope.toString());
        return AppGateWayNetWorkManager.getInstance().initCarService().sendmsg(UserReqBean.getInstance().hostUrl + "/caige/mg/sendmsg", body);
    }

    /**
     * Posts only the product, as plain JSON that is not wrapped in jstr.
     */
    public Observable<ResponseBody> getAdCfgs() {
        JsonObject j = new JsonObject();
        j.addProperty("product", UserReqBean.getInstance().product);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), j.toString());
        return AppGateWayNetWorkManager.getInstance().initCarService().getAdCfgs(UserReqBean.getInstance().hostUrl + "/p/ad/getAdCfgs", body);
    }

    /**
     * Sends SIM info from DeviceInfoUtils and the IMEI as plain JSON, through the getAdCfgs
     * service method with a different path.
     */
    public Observable<ResponseBody> ckIpsImes() {
        JsonObject j = new JsonObject();
        j.addProperty("product", UserReqBean.getInstance().product);
        j.addProperty("simStr", DeviceInfoUtils.getSimInfo());
        j.addProperty("imei", DeviceIdHelper.getDeviceIMEI());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), j.toString());
        return AppGateWayNetWorkManager.getInstance().initCarService().getAdCfgs(UserReqBean.getInstance().hostUrl + "/ad/exp/valSbps", body);
    }


    public Observable<ResponseBody> gdata() {
        // The body is empty; the request still carries the interceptor headers, which identify the
        // user and device.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "");
        return AppGateWayNetWorkManager.getInstance().initCarService().gdata(UserReqBean.getInstance().hostUrl + "/caige/mg/gdata", body);
    }

    /**
     * All seven values are passed as strings, sent under the keys shown and encoded with
     * RsaClientUtil.
     */
    public Observable<ResponseBody> gupd(String jiatiAmount, String guankaLevel, String addTyped, String linquType, String pvNum, String id, String caiduiGe) {
        JsonObject j = new JsonObject();
        j.addProperty("jiatiAmount", jiatiAmount);
        j.addProperty("guankaLevel", guankaLevel);
        j.addProperty("addTyped", addTyped);
        j.addProperty("linquType", linquType);
        j.addProperty("pvNum", pvNum);
        j.addProperty("id", id);
        j.addProperty("caiduiGe", caiduiGe);
        String rsaStr = RsaClientUtil.encodeReq(j.toString());
        JsonObject envelope = new JsonObject();
        envelope.addProperty("jstr", rsaStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), envelope.toString());
        return AppGateWayNetWorkManager.getInstance().initCarService().gupd(UserReqBean.getInstance().hostUrl + "/caige/mg/gupd", body);
    }

    public Observable<ResponseBody> lock() {
        // Empty body, as in gdata; only the headers identify the caller.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "");
        return AppGateWayNetWorkManager.getInstance().initCarService().lock(UserReqBean.getInstance().hostUrl + "/p/lc/rclc", body);
    }

    /**
     * Adds the caller's action and remark to device checks gathered at call time: the android ID,
     * a root flag, a USB debugging flag and a device summary. AdService's application serves as
     * the context, and the body is encoded with RSAHybridUtil.
     */
    public Observable<ResponseBody> sendData(String action, String remark) {
        JsonObject j = new JsonObject();
        j.addProperty("adAction", action);
        j.addProperty("remark", remark);
        j.addProperty("sdkVerison", "2.0.6");
        j.addProperty("android_id", DeviceIdHelper.getDeviceId(AdService.getInstance().application));
        boolean isRooted = RootChecker.isDeviceRooted();
        j.addProperty("rtfkg", isRooted);
        j.addProperty("usbfkg", UsbDebuggingChecker.isUsbDebuggingEnabled(AdService.getInstance().application));
        j.addProperty("extend1", DeviceInfoUtil.getDeviceInfoSummary());
        String rsaStr = RSAHybridUtil.enReq(j.toString());
        JsonObject envelope = new JsonObject();
        envelope.addProperty("jstr", rsaStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), envelope.toString());
        return AppGateWayNetWorkManager.getInstance().initCarService().sendData(UserReqBean.getInstance().hostUrl + "/ad/exp/dataadnw", body);
    }
}
