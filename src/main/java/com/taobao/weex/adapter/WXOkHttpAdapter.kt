/*
 * Sends each WXRequest through OkHttp and reports its progress and result to the OnHttpListener
 * callbacks. sendRequest turns paramMap into headers, sets the method and body, and enqueues the
 * call without blocking. Both callback paths fill a single WXResponse and pass it to onHttpFinish.
 * Every adapter instance uses one OkHttpClient kept in the companion object, built under a lock on
 * first use with the default X509 trust manager and a Stetho network interceptor.
 */
package com.taobao.weex.adapter

import android.content.Context
import android.text.TextUtils

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.drarezo.http.core.UnsafeOkHttpClient
import com.taobao.weex.common.WXRequest
import com.taobao.weex.common.WXResponse

import java.io.IOException
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.http.HttpMethod
import okhttp3.internal.tls.OkHostnameVerifier

/**
 * context only matters on the first request, when the shared client is built; later instances'
 * contexts are not used for it.
 */
class WXOkHttpAdapter(var context: Context) : IWXHttpAdapter {

    override fun sendRequest(request: WXRequest, listener: IWXHttpAdapter.OnHttpListener?) {
        listener?.onHttpStart()
        val builder = Headers.Builder()
        if (request.paramMap != null) {
            // Entries become request headers, not query or form parameters.
            for ((key, value) in request.paramMap) {
                builder.add(key, value)
            }
        }

        val builderReq = Request.Builder().url(request.url).headers(builder.build())

        // With an empty method the builder keeps its default GET and any body is dropped.
        if (!TextUtils.isEmpty(request.method)) {
            val method = request.method
            var requestBody: RequestBody? = null
            if (request.body != null) {
                // The body is sent as bytes with no content type.
                requestBody = RequestBody.create(null, request.body.toByteArray())
            } else if (HttpMethod.permitsRequestBody(method)) {
                // Methods that require a body get an empty one
                requestBody = RequestBody.create(null, "")
            }
            builderReq.method(method, requestBody)
        }
        listener?.onHttpResponseProgress(0)
        getClient(context).newCall(builderReq.build()).enqueue(object : Callback {
            // Each call gets its own WXResponse, filled by whichever callback runs.
            private val response = WXResponse()
            override fun onFailure(call: Call, e: IOException) {
                // Transport failures report "-1" as both status and error code, with the exception
                // message.
                response.statusCode = "-1"
                response.errorCode = "-1"
                response.errorMsg = e.message
                listener?.onHttpFinish(response)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, okResponse: Response) {
                // Upload progress jumps straight to 100 once a response arrives.
                listener?.onHttpUploadProgress(100)
                listener?.onHeadersReceived(okResponse.code, okResponse.headers.toMultimap())
                response.statusCode = okResponse.code.toString()
                // Only 2xx codes read the whole body into originalData; other codes leave it null,
                // keep the reason phrase in errorMsg and close the response.
                if (okResponse.isSuccessful) {
                    this.response.originalData = okResponse.body?.bytes()
                } else {
                    response.errorMsg = okResponse.message
                    okResponse.close()
                }
                listener?.onHttpFinish(response)
            }
        })
    }

    companion object {
        private var okHttpClient: OkHttpClient? = null

        // Lazily builds the shared client
        @Synchronized
        private fun getClient(context: Context): OkHttpClient {
            if (okHttpClient == null) {
                val trustManager = defaultTrustManager()
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, arrayOf(trustManager), null)
                okHttpClient = UnsafeOkHttpClient.getUnsafeOkHttpClientBuilder(context)
                        .sslSocketFactory(sslContext.socketFactory, trustManager)
                        .hostnameVerifier(OkHostnameVerifier)
                        .addNetworkInterceptor(StethoInterceptor())
                        .build()
            }
            // Cannot be null here, since the branch above assigned it while holding the lock.
            return okHttpClient!!
        }

        private fun defaultTrustManager(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init(null as KeyStore?)
            // Throws NoSuchElementException if the factory offers no X509TrustManager.
            return factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        }
    }
}
