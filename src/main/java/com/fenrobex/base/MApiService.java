/*
 * Declares the master-side Retrofit form posts: sign-in, profile fetch, and password reset or
 * change. Each goes to {module}/{action} with its fields and returns the raw body as an RxJava
 * Observable.
 */
package com.fenrobex.base;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 师傅端接口：每个方法是一次表单 POST 到 {module}/{action}
 */
public interface MApiService {

    @FormUrlEncoded
    @POST("{module}/{action}")
    Observable<ResponseBody> repairLogin(@Path("module") String module, @Path("action") String action,
                                         @Field("mobile") String mobile, @Field("password") String password);

    /**
     * Reid is the master id, the same value LoginUser stores under repair_id; the tests sign in as
     * 1.
     */
    @FormUrlEncoded
    @POST("{module}/{action}")
    Observable<ResponseBody> getUserInfo(@Path("module") String module, @Path("action") String action,
                                         @Field("Reid") String repairId);

    /**
     * A reset proves identity with the code sent through ApiService.getCode, while updatePassword
     * below checks the old password instead.
     */
    @FormUrlEncoded
    @POST("{module}/{action}")
    Observable<ResponseBody> forgetPassword(@Path("module") String module, @Path("action") String action,
                                            @Field("phone") String phone, @Field("password") String password,
                                            @Field("code") String code);

    @FormUrlEncoded
    @POST("{module}/{action}")
    Observable<ResponseBody> updatePassword(@Path("module") String module, @Path("action") String action,
                                            @Field("Reid") String repairId, @Field("oldpassword") String oldPassword,
                                            @Field("newpassword") String newPassword);
}
