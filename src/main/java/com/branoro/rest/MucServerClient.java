package com.branoro.rest;

import com.drarezo.http.result.Result;
import com.branoro.rest.result.FacePhotoResult;
import com.branoro.rest.result.MucServerResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The login centre's configuration server: the list of servers (code and value) and the face
 * photo that face unlock compares with.
 */
public interface MucServerClient {

    @GET("servers")
    Observable<Result<List<MucServerResult>>> getServers();

    @FormUrlEncoded
    @POST("face/photo")
    Observable<Result<FacePhotoResult>> uploadFacePhoto(@Header("accessToken") String accessToken,
                                                        @Field("photo") String base64Photo);
}
