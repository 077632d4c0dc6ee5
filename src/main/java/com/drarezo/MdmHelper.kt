/*
 * Talks to the MDM backend through a Retrofit interface that is built fresh on each call.
 * createMdmClient joins the base URL from BuildConfigHelper with an OkHttp builder that carries
 * MucRestInterceptor. checkFileDownloadLimit posts the current app key, employee id and uid; on a
 * successful Result it stores the boolean, which isDownloadLimited then reads. bindDevice returns
 * its Observable unsubscribed, so the caller chooses threads and handles the result.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.drarezo

import com.google.gson.Gson
import com.drarezo.http.core.RetrofitRegistry
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.util.BuildConfigHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import kotlin.jvm.JvmStatic
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

object MdmHelper {
    /**
     * Starts false and changes only when a reply has isSuccess set; errors and failed replies keep
     * the last value.
     */
    private var downloadLimited: Boolean = false

    /**
     * 文件下载是否受限，由 checkFileDownloadLimit 的检查结果决定
     */
    @JvmStatic
    fun isDownloadLimited() = downloadLimited

    interface MdmClient {
        /**
         * 检查文件是否有下载权限
         */
        @POST("mobile/file/download/limit/check")
        fun fileDownloadLimitCheck(@Body mndFileCheckInfo: FileCheckInfo): Observable<Result<Boolean>>

        /**
         * 绑定设备
         */
        @POST("deviceBind/bind")
        fun bind(@Body body: RequestBody): Observable<Result<Any>>
    }

    @JvmStatic
    fun checkFileDownloadLimit() {
        val fileCheckInfo = FileCheckInfo().apply {
            appKey = MucSdk.appKey()
            empId = MucSdk.empId()
            uid = MucSdk.uid()
        }
        // The request runs on the io scheduler and the result arrives on the main thread, so
        // downloadLimited is written there.
        createMdmClient().fileDownloadLimitCheck(fileCheckInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.isSuccess) {
                        // Comparing with true turns a null data into false, so a successful reply
                        // without a value clears the limit.
                        downloadLimited = it.data == true
                    }
                }, Consumer { MLog.e(it) })
    }

    fun bindDevice(map: HashMap<String, String>): Observable<Result<Any>> {
        val mdmClient = createMdmClient()
        // The map becomes a flat JSON object; for example, a map with key "id" and value "x" gives
        // {"id":"x"}.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        return mdmClient.bind(body)
    }

    fun createHttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
                .addInterceptor(MucRestInterceptor())
    }

    /**
     * A new OkHttp builder and client are created on every call; nothing is cached.
     */
    fun createMdmClient(): MdmClient {
        return RetrofitRegistry.ServiceBuilder()
                .setBaseUrl(BuildConfigHelper.mdmApi())
                .setClient(createHttpClientBuilder())
                .create(MdmClient::class.java)
    }

    class FileCheckInfo {
        var appKey: String? = null
        var empId: String? = null
        var uid: String? = null
        /**
         * checkFileDownloadLimit never sets ipAddress, publicNetIpAddress or subnetMask, so they
         * stay null.
         */
        var ipAddress: String? = null
        var publicNetIpAddress: String? = null
        var subnetMask: String? = null
    }
}
