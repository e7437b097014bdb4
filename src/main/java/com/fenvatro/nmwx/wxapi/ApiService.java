package com.fenvatro.nmwx.wxapi;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The page's own GET / POST requests (AndroidInterface.getReq / postReq), sent through the shared
 * Retrofit of AppGateWayNetWorkManager.
 */
public interface ApiService {

    @GET
    Observable<ResponseBody> getReq(@Url String url);

    @POST
    Observable<ResponseBody> postReq(@Url String url, @Body RequestBody body);
}
