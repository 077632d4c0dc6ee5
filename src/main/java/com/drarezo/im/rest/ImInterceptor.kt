/*
 * Adds an accessToken header and an Accept-Language header to each outgoing OkHttp request, then
 * passes the rebuilt request down the chain.
 */
package com.drarezo.im.rest

import app.im.core.AndroidManagerProvider
import com.drarezo.im.api.MIMClient
import com.drarezo.im.core.ImConnectManager
import com.drarezo.log.MLog
import okhttp3.Interceptor
import okhttp3.Response

class ImInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        // An exception while reading the token is caught here, so the request still goes out, just
        // without the accessToken header.
        runCatching {
          // The connect option's token is tried first and the client context's token second; a
          // blank value at either step counts as absent.
          val accessToken =  ImConnectManager.getInstance().getConnectOption2()?.accessToken?.takeIf { it.isNotBlank() }
                    ?: MIMClient.getBuilder()?.imContext?.accessToken()?.takeIf { it.isNotBlank() }
          when{
              accessToken != null -> {
                  requestBuilder.addHeader("accessToken",accessToken)
              }
              else -> {
                  MLog.e("ImInterceptor accessToken is null")
              }
          }
        }

        AndroidManagerProvider.get().language()?.let {
            requestBuilder.addHeader("Accept-Language", it)
        }

        return chain.proceed(requestBuilder.build())
    }

}
