/*
 * Builds Retrofit service proxies and can reuse Retrofit instances keyed by base URL.
 * ServiceBuilder collects Gson, an OkHttp client builder, a base URL and a cache flag through
 * chained setters, and create passes them to buildRetrofit. buildRetrofit fills in defaults, makes
 * the URL end with a slash, and adds a Stetho network interceptor to a copy of the client builder.
 * It then builds a Retrofit with Gson conversion and the project call adapter factory. With
 * caching on, a Retrofit stored under the same URL is reused, and a newly built one is stored in
 * the shared static map.
 */
package com.drarezo.http.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;

import calladapter.CallAdapterFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitRegistry {

    /**
     * Returns the same map as the public field, but untyped, so callers must cast its values to
     * Retrofit.
     */
    public static Map getRetrofits() {
        return retrofits;
    }

    /**
     * Shared by every ServiceBuilder; keys are base URLs ending in '/', as buildRetrofit stores
     * them.
     */
    public static final Map<String, Retrofit> retrofits = new HashMap<>();

    public static final class ServiceBuilder {

        public Gson gson;
        public OkHttpClient.Builder clientBuilder;
        public String baseUrl;
        public boolean cacheEnabled = false;

        @NonNull
        public final <T> T buildRetrofit(@Nullable OkHttpClient.Builder clientBuilder
                , @Nullable Gson gson
                , @NonNull String url
                , @NonNull Class<T> service
                , boolean cacheEnabled
        ) {
            if (cacheEnabled) {
                T apiService = getCachedService(url.endsWith("/") ? url : url + "/", service);
                if (null != apiService) {
                    return apiService;
                }
            }
            if (null == gson) {
                gson = new Gson();
            }
            if (null == clientBuilder) {
                clientBuilder = OkHttpClientFactory.createBuilder();
            }
            if (!url.endsWith("/"))
                url = url + "/";

            // Added as a network interceptor, so Stetho sees requests as sent on the wire. It goes
            // onto a copy of the caller's builder, so repeated runs do not stack it.
            clientBuilder = clientBuilder.build().newBuilder();
            clientBuilder.addNetworkInterceptor(new StethoInterceptor());
            // The client is built here, so later changes to the caller's builder do not reach this
            // Retrofit.
            Retrofit.Builder builder = new Retrofit.Builder().client(clientBuilder.build()).baseUrl(url).addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(CallAdapterFactory.create());
            Retrofit retrofit = builder.build();
            if (cacheEnabled) {
                // A second build for the same URL replaces the stored entry.
                getRetrofits().put(url, retrofit);
            }
            return retrofit.create(service);
        }

        @Nullable
        public final <T> T getCachedService(@NonNull String baseUrl, @NonNull Class<T> service) {

            Retrofit retrofit = (Retrofit) getRetrofits().get(baseUrl);
            if (null == retrofit) {
                return null;
            } else {
                // Only the Retrofit is reused; each call creates a new service proxy from it.
                return retrofit.create(service);
            }


        }

        /**
         * Uses the values set through the setters; baseUrl must be set, because buildRetrofit
         * calls endsWith on it.
         */
        public <T> T create(Class<T> service) {
            return buildRetrofit(clientBuilder, gson, baseUrl, service, cacheEnabled);
        }

        public ServiceBuilder setGson(Gson gson) {
            this.gson = gson;
            return this;

        }

        public ServiceBuilder setClient(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
            return this;

        }

        public ServiceBuilder setBaseUrl(@NonNull String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public ServiceBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

    }


}
