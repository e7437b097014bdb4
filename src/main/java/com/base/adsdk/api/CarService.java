/*
 * Retrofit interface for every request CarRepository makes. Each method is a POST whose full URL
 * comes from its @Url argument, overriding the base URL, and whose body is a prebuilt RequestBody
 * passed through as is. Every method returns the raw ResponseBody in an RxJava2 Observable,
 * because the Retrofit instance registers no converter.
 */
package com.base.adsdk.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CarService {


    @POST
    Observable<ResponseBody> getToken(@Url String url, @Body RequestBody requestBody);

    @POST
    Observable<ResponseBody> addInvitation(@Url String url, @Body RequestBody requestBody);

    @POST
    Observable<ResponseBody> userData(@Url String url, @Body RequestBody requestBody);

    @POST
    Observable<ResponseBody> submit(@Url String url, @Body RequestBody requestBody);

    /**
     * Called for two paths, by queryTiXian and by queryAdCfg.
     */
    @POST
    Observable<ResponseBody> queryTiXian(@Url String url, @Body RequestBody requestBody);

    /**
     * Shared by upEcpm and hdupEcpm for the same path.
     */
    @POST
    Observable<ResponseBody> upEcpm(@Url String url, @Body RequestBody requestBody);

    @POST
    Observable<ResponseBody> grouplist(@Url String url, @Body RequestBody requestBody);

    @POST
    Observable<ResponseBody> sendmsg(@Url String url, @Body RequestBody requestBody);
    /**
     * Also called by ckIpsImes with its own path.
     */
    @POST
    Observable<ResponseBody> getAdCfgs(@Url String url, @Body RequestBody requestBody);
    @POST
    Observable<ResponseBody> gdata(@Url String url, @Body RequestBody requestBody);
    @POST
    Observable<ResponseBody> gupd(@Url String url, @Body RequestBody requestBody);
    @POST
    Observable<ResponseBody> lock(@Url String url, @Body RequestBody requestBody);
    @POST
    Observable<ResponseBody> sendData(@Url String url, @Body RequestBody requestBody);
}
