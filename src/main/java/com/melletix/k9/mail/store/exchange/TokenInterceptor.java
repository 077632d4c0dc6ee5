/*
 * Rewrites each request sent by the store's HTTP client: it adds the SDK's accessToken header to
 * every request, and for other than token URLs it appends the store's current token as an
 * access_token query parameter.
 */
package com.melletix.k9.mail.store.exchange;

import android.text.TextUtils;

import com.drarezo.mail.MailSDK;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp3拦截器，为请求添加accessToken请求头和access_token参数
 */
class TokenInterceptor implements Interceptor {

    private static final String AUTH_FLAG = "/token";

    private ExchangeStore mExchangeStore;

    public TokenInterceptor(ExchangeStore exchangeStore){
        mExchangeStore = exchangeStore;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        //添加请求头信息
        requestBuilder.addHeader("accessToken", MailSDK.getAuth().accessToken());
        // Any URL containing "/token" anywhere, such as the login URL ending in token/v2, skips
        // the query parameter.
        if (!request.url().toString().contains(AUTH_FLAG)) {
            // A null or empty token also skips it, so requests before a successful authenticate
            // carry only the header.
            if (!TextUtils.isEmpty(mExchangeStore.getToken())) {
               requestBuilder.url(request.url().newBuilder().addQueryParameter("access_token", mExchangeStore.getToken()).build());
            }
        }
        Request build = requestBuilder.build();
        Response response = chain.proceed(build);
        return response;
    }
}
