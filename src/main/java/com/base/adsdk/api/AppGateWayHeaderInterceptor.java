/*
 * Adds identity headers to every outgoing request. Product, token, channel, device IDs, versions,
 * brand and user ID are read from the UserReqBean singleton each time a request is sent, and os is
 * always android. It is registered as an application interceptor in AppGateWayNetWorkManager, so
 * it runs before the logging network interceptor and the log shows these headers.
 */
package com.base.adsdk.api;

import android.os.Build;

import com.base.adsdk.api.bean.UserReqBean;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AppGateWayHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // Values are read fresh on each request, so a new userToken applies from the next call.
        // OkHttp rejects a null header value, so every field must be set before the first request.
        Request request = original.newBuilder()
                .addHeader("product", UserReqBean.getInstance().product)
                .addHeader("authToken", UserReqBean.getInstance().userToken)
                .addHeader("channel", UserReqBean.getInstance().channel)
                .addHeader("oaid", UserReqBean.getInstance().oaid)
                .addHeader("sdkVersion", UserReqBean.getInstance().sdkVersion)
                .addHeader("appVersion", UserReqBean.getInstance().appVersion)
                .addHeader("brand", Build.BRAND)
                .addHeader("bd_did", UserReqBean.getInstance().bdDid)
                .addHeader("imei", DeviceIdHelper.getDeviceIMEI())
                .addHeader("userId", UserReqBean.getInstance().userId)
                .addHeader("os", "android")
                .method(original.method(), original.body()).build();
        return chain.proceed(request);
    }
}
