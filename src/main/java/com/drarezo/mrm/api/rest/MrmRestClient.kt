/*
 * Retrofit's description of the assistant HTTP calls. The paths have no leading "/", so they are
 * appended to the base URL's path. GETs pass groupId, assistantId and appKey as query values.
 * POSTs take an already built RequestBody, so the caller decides how the body is encoded.
 */
package com.drarezo.mrm.api.rest

import com.drarezo.http.result.Result
import com.drarezo.mrm.api.model.GroupAssistantDetailInfo
import com.drarezo.mrm.api.model.GroupAssistantInfo
import com.drarezo.mrm.api.model.GroupAssistantManager
import com.drarezo.mrm.api.model.PersonAssistantSettingInfo
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The assistant (mrm) REST API, relative to the base URL MrmSdk.init was given.
 */
interface MrmRestClient {

    @GET("assistant/group")
    fun getByGroupId(@Query("groupId") groupId: String?, @Query("appKey") appKey: String?): Observable<Result<List<GroupAssistantInfo>>>

    @GET("assistant/detail")
    fun getAssistantDetail(@Query("groupId") groupId: String?, @Query("assistantId") assistantId: String?, @Query("appKey") appKey: String?): Observable<Result<GroupAssistantDetailInfo>>

    /**
     * Answers with a Boolean for the given group and assistant.
     */
    @GET("assistant/status")
    fun checkAssistantStatus(@Query("groupId") groupId: String?, @Query("assistantId") assistantId: String?, @Query("appKey") appKey: String?): Observable<Result<Boolean>>

    /**
     * Result<Any> leaves the payload of a save untyped.
     */
    @POST("assistant/save")
    fun saveAssistant(@Body body: RequestBody): Observable<Result<Any>>

    /**
     * The reset answers with a String payload.
     */
    @POST("assistant/resetKey")
    fun resetKey(@Body body: RequestBody): Observable<Result<String>>

    /**
     * A POST that reads: the query goes in the body and the answer is a list of
     * GroupAssistantManager.
     */
    @POST("assistant/user")
    fun getUserAssistant(@Body body: RequestBody): Observable<Result<List<GroupAssistantManager>>>

    /**
     * Takes no parameters, and the answer is a mutable list of PersonAssistantSettingInfo.
     */
    @GET("business/auth")
    fun getEmpAuthBusiness(): Observable<Result<MutableList<PersonAssistantSettingInfo>>>

    @GET("business/detail")
    fun getEmpBusinessById(@Query("id") id: String?): Observable<Result<PersonAssistantSettingInfo>>

    @POST("business/save")
    fun saveBusinessEmpRel(@Body body: RequestBody): Observable<Result<String>>
}
