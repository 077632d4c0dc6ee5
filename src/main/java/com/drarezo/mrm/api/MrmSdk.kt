/*
 * Holds one process-wide instance that stores the application context and base URL given to init.
 * It builds the REST client on first request and reads the two default app keys from string
 * resources. init must run before any other call.
 */
package com.drarezo.mrm.api

import android.annotation.SuppressLint
import android.content.Context
import com.drarezo.http.core.RetrofitRegistry
import okhttp3.OkHttpClient
import com.drarezo.http.interceptor.McLanguageInterceptor
import com.drarezo.mrm.api.rest.MrmRestClient
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.util.StringUtils

@SuppressLint("StaticFieldLeak")
class MrmSdk private constructor() {

    private var restClient: MrmRestClient? = null

    private var baseUrl: String? = null

    lateinit var mContext: Context

    companion object {
        private val instance: MrmSdk by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MrmSdk() }
        fun getLazyInstance(): MrmSdk = instance
    }

    fun init(context: Context, mrmBaseUrl: String) {
        // Keeps only the application context, so the static singleton does not hold on to an
        // activity.
        this.mContext = context.applicationContext
        this.baseUrl = mrmBaseUrl
    }

    fun getRestClient(context: Context): MrmRestClient {
        // The client is built once and cached, so a later init with another URL, or a different
        // context passed here, leaves the existing client unchanged.
        if (restClient === null) {
            val builder = OkHttpClient.Builder()
                    .addInterceptor(MucRestInterceptor())
                    .addInterceptor(McLanguageInterceptor(context))
            val restBuilder = RetrofitRegistry.ServiceBuilder()
                    .setClient(builder)
                    .setCacheEnabled(false)
            // baseUrl!! throws if init has not set the URL yet.
            restClient = restBuilder
                    .setBaseUrl(baseUrl!!)
                    .create<MrmRestClient>(MrmRestClient::class.java)
        }
        return restClient!!
    }

    /**
     * 群代理默认appKey
     */
    fun getGroupAppKey(): String {
        // mContext is lateinit, so calling this before init throws.
        return StringUtils.getStringByName(mContext, "group_assistant_app_key")
    }

    /**
     * 人员代理默认appKey
     */
    fun getPersonAppKey(): String {
        return StringUtils.getStringByName(mContext, "person_assistant_app_key")
    }
}
