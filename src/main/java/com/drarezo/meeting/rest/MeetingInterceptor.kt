/*
 * Adds the current MucSdk access token as an accessToken header to each outgoing request, then
 * forwards the rebuilt request down the chain.
 */
package com.drarezo.meeting.rest

import androidx.annotation.NonNull
import com.drarezo.muc.api.MucSdk

class MeetingInterceptor : okhttp3.Interceptor {
    override fun intercept(@NonNull chain: okhttp3.Interceptor.Chain): okhttp3.Response {
        val original = chain.request()
        // The token is read on every request, so a changed token applies to the next call without
        // rebuilding the client.
        val token = MucSdk.accessToken()
        val requestBuilder = original.newBuilder()
                .addHeader("accessToken", token)
        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
