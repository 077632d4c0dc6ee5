package com.drarezo.muc.api.interceptor;

import androidx.annotation.NonNull;

import com.drarezo.muc.api.MucSdk;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the user-centre access token with each request as the accessToken header, once the user
 * is logged in; a request that already carries one keeps it.
 */
public class MucRestInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String accessToken = MucSdk.accessToken();
        if (!accessToken.isEmpty() && request.header("accessToken") == null) {
            request = request.newBuilder().addHeader("accessToken", accessToken).build();
        }
        return chain.proceed(request);
    }
}
