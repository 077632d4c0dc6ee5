/*
 * Declares the Retrofit endpoints for login tokens, shared and net-disk files, online documents,
 * medals, privacy consent, system config and contact memos. ExtClientHolder binds them to one base
 * host. Most methods return RxJava Observables, which send the request when subscribed.
 * saveGroupShareFile instead returns a Call, which the caller must execute or enqueue.
 */
package com.drarezo.biz

import com.drarezo.biz.model.AgreeResult
import com.drarezo.biz.model.CheckPriviledgeResult
import com.drarezo.biz.model.MedalList
import com.drarezo.biz.model.SysConfig
import com.drarezo.http.result.Result
import com.drarezo.im.api.model.TeamShareFile
import com.drarezo.im.core.request.AddNetDiskReq
import com.drarezo.im.core.request.AddTeamShareFileReq
import com.drarezo.im.rest.ImResult
import com.drarezo.plugin.OnlineDocList
import com.branoro.commonui.event.WTokenEvent
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ExtClient {
    //重点-获取相关的统一登陆token
    @POST("muc-extension/muc/v5/app/ext/emp/getToken")
    @FormUrlEncoded
    fun a4Login(@FieldMap param: Map<String, String>?): Observable<ImResult<WTokenEvent>>?

    /**
     * 保存群共享文件
     */
    @POST("imm/ext/v5/app/file/netdisk/groupStore")
    fun saveGroupShareFile(@Body param: AddTeamShareFileReq?): Call<ImResult<TeamShareFile>>?

    /**
     * 获取在线文档列表
     */
    @POST("/mfm/v5/app/onlinedoc/getuseronlineedithistory")
    @Headers("Content-Type: application/json")
    fun getOnlineDocList(@Body doc: OnlineDocList): Observable<Result<OnlineDocList>>

    /**
     * 获取勋章列表
     */
    @GET("xunzhang/app/emp/getXunZhang")
    fun getMedalList(@Query("employeeNumber") employeeNumber: String?): Observable<Result<MedalList>>

    /**
     * The request object is sent as the body through the configured converter, and the reply
     * payload is left untyped.
     */
    @POST("imm/ext/v5/app/file/netdisk/p2pStore")
    fun tranNetDiskFile(@Body param: AddNetDiskReq?): Observable<Result<Any>>

    /**
     * Both values are sent as form fields, with the boolean sent as its text form.
     */
    @FormUrlEncoded
    @POST("mam/v5/app/user/privacy/setAgree")
    fun setAgree(@Field("privacyVersion") privacyVersion: String?, @Field("agree") agree: Boolean): Observable<Result<AgreeResult>>

    /**
     * Retrofit leaves out a null query value, so a null privacyVersion sends no parameter at all.
     */
    @GET("mam/v5/app/user/privacy/checkAgree")
    fun checkAgree(@Query("privacyVersion") privacyVersion: String?): Observable<Result<AgreeResult>>

    /**
     * The leading slash makes this path resolve from the host root, so any path in the base URL is
     * dropped. The parameter appKey is sent under the query name code.
     */
    @GET("/mam/v5/app/app/getSysConfigOtherByCode")
    fun checkCodeBySetting(@Query("code") appKey: String?): Observable<Result<SysConfig?>>

    /**
     * 检查是否需要签署隐私协议
     */
    @GET("/mam/v5/app/user/privacy/checkPriviledge")
    fun checkPriviledge(@Query("accessToken") accessToken: String?): Observable<Result<CheckPriviledgeResult>>

    /**
     * Each map entry becomes one form field in the request body.
     */
    @FormUrlEncoded
    @POST("contacts/v5/app/contacts/updateMemo")
    fun updateMemo(
            @FieldMap params: Map<String, String>
    ): Observable<Result<Any>>
}
