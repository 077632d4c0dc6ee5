package com.drarezo.http.core;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Client builders for the company's own servers, which may use certificates that no public
 * authority signed: every certificate and host name is accepted. Used when
 * OkHttpClientFactory.secureMode is off and by the SDKs that talk to those servers.
 */
public final class UnsafeOkHttpClient {

    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    private UnsafeOkHttpClient() {
    }

    public static OkHttpClient.Builder getUnsafeOkHttpClientBuilder(Context context) {
        return getUnsafeOkHttpClientBuilder();
    }

    @SuppressLint({"TrustAllX509TrustManager", "BadHostnameVerifier"})
    public static OkHttpClient.Builder getUnsafeOkHttpClientBuilder() {
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                    .hostnameVerifier((hostname, session) -> true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives the client a response cache in dir, or in the app's cache folder when dir is null. */
    public static void setCache(Context context, OkHttpClient.Builder builder, File dir) {
        File cacheDir = dir != null ? dir : new File(context.getCacheDir(), "http");
        builder.cache(new Cache(cacheDir, CACHE_SIZE));
    }
}
