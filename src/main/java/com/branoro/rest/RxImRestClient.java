/*
 * A Retrofit interface with one form-encoded POST that sends the user's new signature and returns
 * the server's Result of a string.
 */
package com.branoro.rest;

import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The IM server's contact calls: the user's personal signature.
 */
public interface RxImRestClient {

    @FormUrlEncoded
    @POST("user/sign")
    Observable<Result<String>> updatePersonalSign(@Field("appkey") String appKey, @Field("uid") String uid,
                                                  @Field("sign") String sign);
}
