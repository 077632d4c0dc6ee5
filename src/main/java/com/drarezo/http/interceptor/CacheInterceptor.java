package com.drarezo.http.interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves GET replies from the client's cache while there is no network, and lets fresh replies be
 * cached for later offline use.
 */
public abstract class CacheInterceptor implements Interceptor {

    /** How long a cached reply may be used while offline. */
    private static final int MAX_STALE_SECONDS = 7 * 24 * 60 * 60;

    public abstract boolean isNetworkAvailable();

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        boolean online = isNetworkAvailable();
        if (!online && "GET".equals(request.method())) {
            request = request.newBuilder().cacheControl(new CacheControl.Builder()
                    .onlyIfCached().maxStale(MAX_STALE_SECONDS, java.util.concurrent.TimeUnit.SECONDS).build()).build();
        }
        Response response = chain.proceed(request);
        if (online && "GET".equals(request.method())) {
            return response.newBuilder().removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=0").build();
        }
        return response;
    }
}
