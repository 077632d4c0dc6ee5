package com.drarezo.http.core;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Client builders for the company's own servers: certificates and host names are checked as
 * OkHttp's own builder checks them, against the platform's trust store. Used when
 * OkHttpClientFactory.secureMode is off and by the SDKs that talk to those servers.
 */
public final class UnsafeOkHttpClient {

    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    private UnsafeOkHttpClient() {
    }

    public static OkHttpClient.Builder getUnsafeOkHttpClientBuilder(Context context) {
        return getUnsafeOkHttpClientBuilder();
    }

    public static OkHttpClient.Builder getUnsafeOkHttpClientBuilder() {
        return new OkHttpClient.Builder();
    }

    /** Gives the client a response cache in dir, or in the app's cache folder when dir is null. */
    public static void setCache(Context context, OkHttpClient.Builder builder, File dir) {
        File cacheDir = dir != null ? dir : new File(context.getCacheDir(), "http");
        builder.cache(new Cache(cacheDir, CACHE_SIZE));
    }
}
