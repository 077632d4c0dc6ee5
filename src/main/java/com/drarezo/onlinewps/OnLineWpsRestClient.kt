/*
 * Retrofit interface for the online document edit endpoints, all sent as POST and each returning
 * an RxJava Observable that runs the request when subscribed. Form-encoded calls send only
 * fileWpsId, the upload is multipart, and the rest take a RequestBody the caller builds, content
 * type included. Some replies are wrapped in Result, while others come back as raw JsonElement for
 * the caller to parse.
 */
package com.drarezo.onlinewps

import com.google.gson.JsonElement
import com.drarezo.http.result.Result

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface OnLineWpsRestClient {

    @FormUrlEncoded
    @POST("/eom/online/edit/file/info")
    fun getOnlineEditFileInfo(@Field("fileWpsId") fileWpsId: String): Observable<JsonElement>

    /**
     * The file part has no name here, so the MultipartBody.Part passed in must carry its own
     * Content-Disposition; fileName is sent as a separate named part.
     */
    @Multipart
    @POST("/eom/online/edit/file/upload")
    fun uploadWpsToOnLine(@Part file: MultipartBody.Part, @Part("fileName") fileName: RequestBody): Observable<Result<UploadWpsBean>>

    @FormUrlEncoded
    @POST("/eom/online/edit/file/edit")
    fun editOnLineWps(@Field("fileWpsId") fileWpsId: String): Observable<Result<String>>

    @FormUrlEncoded
    @POST("/eom/online/edit/file/preview")
    fun previewOnLineWps(@Field("fileWpsId") fileWpsId: String): Observable<Result<String>>

    @POST("/eom/online/edit/file/create")
    fun createOnLineWps(@Body body: RequestBody): Observable<Result<CreateWpsBean>>

    /**
     * Returns raw JSON, so any success check is up to the subscriber.
     */
    @POST("/eom/online/edit/file/transfer")
    fun transferOnLineWps(@Body body: RequestBody): Observable<JsonElement>

    @POST("/eom/online/edit/file/transfer/team")
    fun tranGroupWpsFile(@Body body: RequestBody): Observable<JsonElement>

    @POST("/eom/online/edit/file/send")
    fun sendOnLineWps(@Body body: RequestBody): Observable<JsonElement>
}
