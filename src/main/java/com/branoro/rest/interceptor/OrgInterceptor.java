package com.branoro.rest.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.branoro.IOrgContext;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the logged-in user's headers to each organisation request: its access token, app key and
 * uid (each only when known and not already set by the request).
 */
public class OrgInterceptor implements Interceptor {
    private final IOrgContext orgContext;

    public OrgInterceptor(IOrgContext orgContext) {
        this.orgContext = orgContext;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        header(request, builder, "accessToken", orgContext.getAccessToken());
        header(request, builder, "appKey", orgContext.getBaseAppKey());
        header(request, builder, "uid", orgContext.getUid());
        return chain.proceed(builder.build());
    }

    private static void header(Request request, Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value) && request.header(name) == null) {
            builder.header(name, value);
        }
    }
}
