package com.branoro.map.sdk.rest.interceptor;

import android.text.TextUtils;

import com.branoro.map.sdk.MapSDK;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs the app centre's requests with the session: the access token, the app key and the user
 * id, as headers, each when it is known.
 */
public class MapRestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (MapSDK.getContext() != null) {
            header(builder, "accessToken", MapSDK.getAccessToken());
            header(builder, "appKey", MapSDK.getBaseAppKey());
            header(builder, "uid", MapSDK.getUid());
        }
        return chain.proceed(builder.build());
    }

    private static void header(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
