/*
 * Declares the app's shared Retrofit calls. Each returns an RxJava Observable of the raw response
 * body for Http to parse. All of them except download address the server path {module}/{action},
 * so callers pass names such as "System" and "H5".
 */
package com.fenrobex.base;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 公共接口：每个方法是一次表单 POST 到 {module}/{action}
 */
public interface ApiService {

    /**
     * Sends the master's position as form fields lat and lon, beside the master id in Reid.
     */
    @FormUrlEncoded
    @POST("{module}/{action}")
    Observable<ResponseBody> uploadServeLonLat(@Path("module") String module, @Path("action") String action,
                                               @Field("Reid") String repairId, @Field("lat") double latitude,
                                               @Field("lon") double longitude);

    @FormUrlEncoded
    @POST("{module}/{action}")
    Observable<ResponseBody> feedback(@Path("module") String module, @Path("action") String action,
                                      @Field("phone") String phone, @Field("content") String content);

    @FormUrlEncoded
    @POST("{module}/{action}")
    Observable<ResponseBody> getCode(@Path("module") String module, @Path("action") String action,
                                     @Field("phone") String phone, @Field("type") String type);

    @POST("{module}/{action}")
    Observable<ResponseBody> getH5(@Path("module") String module, @Path("action") String action);

    @POST("{module}/{action}")
    Observable<ResponseBody> getVersion(@Path("module") String module, @Path("action") String action);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
