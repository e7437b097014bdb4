/*
 * Holds one lazily built OkHttpClient and one shared Retrofit instance, and hands out CarService
 * proxies to CarRepository. The client adds AppGateWayHeaderInterceptor headers, logs full bodies
 * only while UserReqBean.isDebug is true, and uses 10-second timeouts. Retrofit registers only an
 * RxJava2 call adapter and no converter, so service methods must take RequestBody and return
 * ResponseBody. UserReqBean.hostUrl must hold a valid URL before the first init call.
 */
package com.base.adsdk.api;

import android.util.Log;

import com.base.adsdk.api.bean.UserReqBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class AppGateWayNetWorkManager {

    private OkHttpClient okHttpClient;

    /**
     * Not synchronized itself; both callers reach it only inside the class lock, while retrofit is
     * still null.
     */
    private OkHttpClient getOkhttp() {

        if (okHttpClient == null) {
            // The logger is called for every message but writes only if isDebug is true at that
            // moment. Each message is URL-decoded as UTF-8 before it is logged.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> {
                try {
                    if (UserReqBean.getInstance().isDebug) {
                        Log.e("AppGateWayNetWorkManager", URLDecoder.decode(message, "utf-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            });
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // This pool, with 8 idle connections kept for 8 minutes, is the one the client uses,
            // because the builder keeps the last connectionPool passed to it.
            ConnectionPool connectionPool = new ConnectionPool(8, 8, TimeUnit.MINUTES);
            okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool())
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addNetworkInterceptor(interceptor)
                    .addInterceptor(new AppGateWayHeaderInterceptor())
                    .connectionPool(connectionPool)
                    .build();

        }
        return okHttpClient;
    }

    private static AppGateWayNetWorkManager appGateWayNetWorkManager;

    private static volatile Retrofit retrofit;


    public CarService initCarService() {
        if (retrofit == null) {
            synchronized (AppGateWayNetWorkManager.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .client(getOkhttp())
                            .baseUrl(UserReqBean.getInstance().hostUrl)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                }
            }
        }
        // create returns a new proxy on each call; all the proxies share the same client and
        // connection pool.
        return retrofit.create(CarService.class);
    }

    public Retrofit initRetrofit() {
        if (retrofit == null) {
            synchronized (AppGateWayNetWorkManager.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .client(getOkhttp())
                            .baseUrl(UserReqBean.getInstance().hostUrl)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    private AppGateWayNetWorkManager() {

    }

    public static AppGateWayNetWorkManager getInstance() {
        if (appGateWayNetWorkManager == null) {
            synchronized (AppGateWayNetWorkManager.class) {
                if (appGateWayNetWorkManager == null) {
                    appGateWayNetWorkManager = new AppGateWayNetWorkManager();
                }
            }
        }
        return appGateWayNetWorkManager;
    }
}
