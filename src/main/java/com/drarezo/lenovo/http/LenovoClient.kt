/*
 * Declares the Retrofit endpoints of the lenovo space service and builds the clients that call
 * them. Each method returns an RxJava Observable wrapping Result. The lazy client is one shared
 * instance. uploadClient builds a fresh instance whose interceptor wraps every request body so
 * write progress reaches a ProgressRequestListener. Both use the base URL from
 * BuildConfigHelper.mndApi() and add MucRestInterceptor.
 */
package com.drarezo.lenovo.http

import com.drarezo.http.core.RetrofitRegistry
import okhttp3.OkHttpClient
import com.drarezo.http.result.Result
import com.drarezo.lenovo.model.BaseInfo
import com.drarezo.lenovo.model.CapacityInfo
import com.drarezo.lenovo.model.FileInfo
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.util.BuildConfigHelper

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface LenovoClient {

    /**
     * 获取空间容量
     */
    @GET("lenovo/space/size")
    fun capacity(): Observable<Result<CapacityInfo>>

    /**
     * 在线预览文件
     */
    @GET("lenovo/preview/file")
    fun previewFile(
        @Query("neid") neid: String?,
        @Query("nsid") nsid: String?,
        @Query("groupSign") groupSign: String
    ): Observable<Result<Any?>>

    /**
     * 下载文件
     */
    @POST("lenovo/download/file")
    fun download(
        @Body baseInfo: BaseInfo,
        @Query("neid") neid: String?,
        @Query("nsid") nsid: String?,
        @Query("groupSign") groupSign: Int?
    ): Observable<Result<Any?>>

    /**
     * 转发在线文件到IM
     */
    @POST("lenovo/forward/im/online/file")
    fun onlineToImFile(@Body forwardOnlineVo: ForwardOnlineVo): Observable<Result<Any?>>

    /**
     * Posts the same ForwardOnlineVo as onlineToImFile, but to the plain forward path.
     */
    @POST("lenovo/forward/im/file")
    fun toImFile(@Body forwardOnlineVo: ForwardOnlineVo): Observable<Result<Any?>>

    /**
     * 在线上传个人空间
     */
    @POST("lenovo/online/edit/person/disk")
    fun onlineToPersonDisk(@Body request: UploadFile2PersonalVo): Observable<Result<Any?>>

    /**
     * 在线上传群空间
     */
    @POST("lenovo/online/edit/group/disk")
    fun onlineToGroupDisk(@Body request: AddShareFileExtVo): Observable<Result<Any?>>

    /**
     * 获取文件详情
     */
    @GET("lenovo/file/info")
    fun fileInfo(
        @Query("neid") neid: String?,
        @Query("nsid") nsid: String?,
        @Query("groupSign") groupSign: Int?
    ): Observable<Result<FileInfo>>

    /**
     * 本地上传
     */
    @Multipart
    @POST("lenovo/upload/local/file")
    fun uploadLocalFile(
        @Part file: MultipartBody.Part,
        @Part("uploadFile2PersonalVo") request: RequestBody
    ): Observable<Result<Any?>>

    /**
     * 上传文件到个人空间
     */
    @POST("lenovo/upload/im/file")
    fun uploadImFile(@Body request: UploadFile2PersonalVo): Observable<Result<Any?>>

    /**
     * 上传文件到群空间
     */
    @POST("lenovo/upload/file/team")
    fun uploadFileTeam(@Body request: AddShareFileExtVo): Observable<Result<Any?>>


    /**
     * 上传本地文件到群空间
     */
    @Multipart
    @POST("lenovo/upload/team/file")
    fun uploadTeamFile(
        @Part file: MultipartBody.Part,
        @Part("addShareFileExtVo") request: RequestBody
    ): Observable<Result<Any?>>

    /**
     * Takes no arguments and expects a String inside the Result.
     */
    @GET("lenovo/sign/in")
    fun signIn(): Observable<Result<String>>

    companion object {
        // Built on first access. SYNCHRONIZED lets only one thread run the initializer, so every
        // caller shares one instance.
        internal val client: LenovoClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {

            // callTimeout caps the whole call at 120 s, so a 30 s connect plus 60 s write plus 60
            // s read (150 s) can be cut off first.
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS) //设置连接超时时间
                .callTimeout(120, TimeUnit.SECONDS)
                .pingInterval(5, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS) //设置写入超时时间
                .addInterceptor(MucRestInterceptor())

            val retrofit: LenovoClient = RetrofitRegistry.ServiceBuilder()
                .setBaseUrl(BuildConfigHelper.mndApi())
                .setClient(httpClient)
                .create(LenovoClient::class.java)

            retrofit
        }

        // Builds a new client on every call, because the listener is captured by its interceptor.
        // Each timeout is double the shared client's, for example a 240 s call limit instead of
        // 120 s.
        internal fun uploadClient(listener: ProgressRequestListener): LenovoClient {

            val builder = OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .callTimeout(240L, TimeUnit.SECONDS)
                .pingInterval(10L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
                .addInterceptor(MucRestInterceptor())
                .addInterceptor {
                    // Application interceptors run in the order added, so this sees the request as
                    // MucRestInterceptor passed it on.
                    val request = it.request()
                    // Requests without a body, such as GETs, pass through unchanged and report no
                    // progress.
                    if (request.body!=null) {
                        // 包装请求体以回调上传进度
                        val progressRequestBody = ProgressRequestBody(
                            request.body!!,
                            listener
                        )
                        // newBuilder keeps the URL, headers and method and swaps in only the
                        // progress-reporting body.
                        it.proceed(
                            request.newBuilder()
                                .method(request.method, progressRequestBody)
                                .build()
                        )
                    } else {
                        it.proceed(it.request())
                    }
                }

            // Nothing caches this service, so calling uploadClient again creates another
            // OkHttpClient and service.
            val retrofit: LenovoClient = RetrofitRegistry.ServiceBuilder()
                .setBaseUrl(BuildConfigHelper.mndApi())
                .setClient(builder)
                .create(LenovoClient::class.java)

            return retrofit
        }
    }
}
