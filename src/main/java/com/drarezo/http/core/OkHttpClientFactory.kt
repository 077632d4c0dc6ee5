/*
 * Hands out OkHttpClient builders that share one lazily created connection pool and dispatcher, so
 * clients built from them reuse connections and one request queue.
 */
package com.drarezo.http.core

import kotlin.jvm.JvmStatic
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

/**
 * 封装为 Singleton
 */
object OkHttpClientFactory {

    // false 时使用 UnsafeOkHttpClient 的构建器（同样按系统信任库校验证书）
    var secureMode: Boolean = true

    private val connectionPool: ConnectionPool by lazy {
        ConnectionPool()
    }
    private val dispatcher: Dispatcher by lazy {
        Dispatcher()
    }

    @JvmStatic
    fun createBuilder(): OkHttpClient.Builder {
        // secureMode is read on each call, so changing it affects only builders created
        // afterwards.
        return if (secureMode) {
            OkHttpClient.Builder()
                    .connectionPool(connectionPool)
                    .dispatcher(dispatcher)
        } else {
            UnsafeOkHttpClient
                    .getUnsafeOkHttpClientBuilder()
                    .connectionPool(connectionPool)
                    .dispatcher(dispatcher)
        }
    }
}
