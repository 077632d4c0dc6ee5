/*
 * Retrofit's description of the user-centre HTTP calls, relative to the base URL. Login returns a
 * Retrofit Call that the caller executes or enqueues itself; every other call is an RxJava
 * Observable. Form calls send every map entry as a field, and the photo upload is multipart.
 */
package com.drarezo.muc.api.rest;

import com.drarezo.http.result.Result;
import com.drarezo.muc.api.model.IdmInfo;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UploadPhotoInfo;
import com.drarezo.muc.api.model.UserDetail;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The user centre's REST API, relative to MucOption.host.
 */
public interface MucRestClient {

    /**
     * A Call rather than an Observable, so the caller chooses whether login runs synchronously on
     * its own thread or is enqueued.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<Result<LoginInfo>> loginCall(@FieldMap Map<String, String> params);

    @GET("user/info")
    Observable<Result<UserDetail>> userInfo();

    @FormUrlEncoded
    @POST("user/signature")
    Observable<Result<Object>> updateSignature(@FieldMap Map<String, String> params);

    /**
     * The single file part makes up the multipart body.
     */
    @Multipart
    @POST("user/photo")
    Observable<Result<UploadPhotoInfo>> uploadPhoto(@Part MultipartBody.Part file);

    /**
     * Each map entry becomes one form field of the request.
     */
    @FormUrlEncoded
    @POST("user/idm")
    Observable<Result<IdmInfo>> getIDMSingleSignOnInfo(@FieldMap Map<String, String> params);
}
