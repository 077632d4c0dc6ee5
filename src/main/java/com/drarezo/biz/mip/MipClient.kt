/*
 * Declares a Retrofit endpoint that fetches calendar sync data changed since a given sync time, as
 * an RxJava stream of wrapped results. A nested holder builds one service instance on first
 * access. It uses an OkHttp builder that adds map and language network interceptors plus a logging
 * interceptor, with the HTTP cache turned off.
 */
package com.drarezo.biz.mip

import com.drarezo.base.BaseApplication
import com.drarezo.http.core.RetrofitRegistry

import com.drarezo.http.interceptor.McLanguageInterceptor
import com.drarezo.http.result.Result
import com.drarezo.util.BuildConfigHelper
import com.branoro.job.SyncCalendarResult
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.http.GET
import retrofit2.http.Query

interface MipClient {
    @GET("saas-api/saas-resources-meeting/calendar/getSyncData")
    fun getUserSync(@Query("syncTime") syncTime: Long): Observable<Result<SyncCalendarResult>>

    object ClientHolder {
    // Must stay declared above client, because the client's initializer calls newClientBuilder,
    // which reads this field.
    var loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor(HttpLogger)

        // Built when the holder is first touched, so the debug flag is read once at that moment.
        val client: MipClient = RetrofitRegistry.ServiceBuilder()
                .setClient(newClientBuilder())
                .setBaseUrl(BuildConfigHelper.mipApi())
                .setCacheEnabled(false)
                .create(MipClient::class.java)


    fun newClientBuilder(): OkHttpClient.Builder {
            // The interceptor instance is shared, so each call sets the level again: full bodies
            // in a debug build, none otherwise.
            loggingInterceptor.level = if (BaseApplication.getInstance().isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            return OkHttpClient.Builder()
                    .addNetworkInterceptor(MapRestInterceptor())//地图SDK
                    .addNetworkInterceptor(McLanguageInterceptor(BaseApplication.getInstance()))
                    .addInterceptor(loggingInterceptor)
                    .cache(null)
        }
    }
}
