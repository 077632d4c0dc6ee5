/*
 * Declares the meeting service's REST endpoints as Retrofit calls, each returning an RxJava
 * Observable of a MeetingResult. The companion lazily builds one shared implementation. Its OkHttp
 * client passes every request through MeetingInterceptor, so each call carries the access token
 * header, and its base URL comes from BuildConfigHelper.baseHost(). Callers fill the mutable
 * request classes and pass them in, or use the companion helpers, which build the request
 * themselves.
 */
package com.drarezo.meeting.rest

import okhttp3.OkHttpClient
import com.drarezo.http.core.RetrofitRegistry.ServiceBuilder
import com.drarezo.meeting.model.AccountInfo
import com.drarezo.meeting.model.MeetingDetail
import com.drarezo.meeting.model.MeetingResult
import com.drarezo.meeting.model.NoticeBean
import com.drarezo.meeting.model.ZMSdkUserInfo
import com.drarezo.meeting.rest.request.MeetingChatCreateRequest
import com.drarezo.meeting.rest.request.MeetingCreateRequest
import com.drarezo.meeting.rest.request.MeetingEndRequest
import com.drarezo.meeting.rest.request.MeetingInviteRequest
import com.drarezo.meeting.rest.request.MeetingJoinRequest
import com.drarezo.meeting.rest.request.MeetingRequest
import com.drarezo.meeting.rest.request.MeetingSyncStatusRequest
import com.drarezo.util.BuildConfigHelper
import io.reactivex.Observable
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MeetingApi {

    /**
     * The body holds only the member list; the server creates the meeting and invites those
     * members in one call.
     */
    @POST("/vmm/v5/app/createAndInviteMeeting")
    fun create(@Body request: MeetingCreateRequest): Observable<MeetingResult<MeetingDetail>>

    /**
     * Same path as create. The subclass body adds the chat target and call fields, so one endpoint
     * serves both kinds of creation.
     */
    @POST("/vmm/v5/app/createAndInviteMeeting")
    fun createForChat(@Body request: MeetingChatCreateRequest): Observable<MeetingResult<MeetingDetail>>

    /**
     * The ID goes out as a query parameter, e.g. detail("42") requests
     * reservation/detail?meetingInfoId=42.
     */
    @GET("/vmm/v5/app/reservation/detail")
    fun detail(@Query("meetingInfoId") meetingId: String): Observable<MeetingResult<MeetingDetail>>

    @POST("/vmm/v5/app/invite")
    fun invite(@Body request: MeetingInviteRequest): Observable<MeetingResult<String>>

    /**
     * reject and quit share the plain MeetingRequest body, which carries only the meeting ID.
     */
    @POST("/vmm/v5/app/reject")
    fun reject(@Body request: MeetingRequest): Observable<MeetingResult<String>>

    @POST("/vmm/v5/app/quit")
    fun quit(@Body request: MeetingRequest): Observable<MeetingResult<String>>

    @POST("/vmm/v5/app/join")
    fun join(@Body request: MeetingJoinRequest): Observable<MeetingResult<MeetingDetail>>

    @POST("/vmm/v5/app/terminateMeeting")
    fun end(@Body request: MeetingEndRequest): Observable<MeetingResult<String>>

    @POST("/vmm/v5/app/syncMeetingStatus")
    fun syncStatus(@Body request: MeetingSyncStatusRequest): Observable<MeetingResult<String>>

    @Deprecated("增加视频卡片后弃用")
    @GET("/vmm/v5/app/reservation/join/started")
    fun userStartedMeeting(): Observable<MeetingResult<List<MeetingDetail>>>

    @GET("/vmm/v5/app/checkUserInMeeting")
    fun checkUserInMeeting(): Observable<MeetingResult<NoticeBean>>

    /**
     * This is the only endpoint under the vmm-zm prefix, yet it is resolved against the same base
     * host as the rest.
     */
    @GET("/vmm-zm/zm/meeting/getUserInfo")
    fun getUserInfo(@Query("accountId") accountId: String): Observable<MeetingResult<ZMSdkUserInfo>>

    @GET("/vmm/v5/app/meeting/getAccountInfo")
    fun getAccountInfo(): Observable<MeetingResult<AccountInfo>>

    @GET("/vmm/v5/app/hc/userCurrentMeeting")
    fun currentMeeting(): Observable<MeetingResult<List<MeetingDetail>>>

    companion object {
        // Built once, on first access, under a lock, so concurrent first callers still get a
        // single instance and a single interceptor chain.
        internal val client: MeetingApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val unsafeOkHttpClientBuilder = OkHttpClient.Builder().addInterceptor(MeetingInterceptor())
            ServiceBuilder().setBaseUrl(BuildConfigHelper.baseHost())
                    .setClient(unsafeOkHttpClientBuilder)
                    .create(MeetingApi::class.java)
        }

        // Wraps the ID in a MeetingRequest so callers need not build the body. A null ID is passed
        // through unchanged.
        fun reject(meetingId: String?): Observable<MeetingResult<String>> {
            val request = MeetingRequest()
            request.meetingId = meetingId
            return client.reject(request)
        }

        // JvmStatic lets Java call MeetingApi.userInMeeting() directly instead of going through
        // Companion.
        @JvmStatic
        fun userInMeeting(): Observable<MeetingResult<NoticeBean>> {
            return client.checkUserInMeeting()
        }

    }

}
