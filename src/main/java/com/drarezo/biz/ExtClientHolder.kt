/*
 * Builds the single shared ExtClient when the object is first used. Its OkHttp client runs its
 * network interceptors in the order they are added, and caching is turned off both on OkHttp and
 * in the registry.
 */
package com.drarezo.biz

import com.drarezo.base.BaseApplication
import com.drarezo.http.core.RetrofitRegistry
import com.drarezo.http.interceptor.McLanguageInterceptor
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.util.BuildConfigHelper
import okhttp3.OkHttpClient

object ExtClientHolder {
    /**
     * The !! makes initialisation throw if the registry returns no service.
     */
    val client: ExtClient =
            RetrofitRegistry.ServiceBuilder()
                    .setClient(OkHttpClient.Builder()
                            .addNetworkInterceptor(MucRestInterceptor())
                            .addNetworkInterceptor(A4RestInterceptor())
                            .addNetworkInterceptor(McLanguageInterceptor(BaseApplication.getInstance()))
                            .cache(null)
                    )
                    .setBaseUrl(BuildConfigHelper.baseHost())
                    .setCacheEnabled(false)
                    .create(ExtClient::class.java)!!
}
