/*
 * Creates Retrofit service proxies for a base URL, with Gson conversion and RxJava 2 call
 * adapters. The nested Builder collects an optional OkHttp builder, an optional Gson, the URL and
 * a cache flag, and build(service) passes them to create. Each Retrofit made is stored in a static
 * map keyed by URL and shared by all builders. With caching on, a later build for the same URL
 * reuses the stored Retrofit and ignores that builder's OkHttp and Gson settings.
 */
package com.drarezo.im.rest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ImHttpClientFactory {


    /**
     * Keyed by the exact URL string, so each create for a URL replaces the earlier entry.
     */
    private static HashMap<String, Retrofit> retrofitArrayMap = new HashMap<>();

    private ImHttpClientFactory() {
    }

    public static final class Builder {
        private OkHttpClient.Builder mBuilder;
        private String mUrl;
        private Gson mGson;
        /**
         * Defaults to true, so a new Builder reuses any Retrofit already stored for its URL.
         */
        private boolean mUseCache = true;

        public Builder() {
        }

        public Builder okHttpClientBuilder(OkHttpClient.Builder builder) {
            this.mBuilder = builder;
            return this;
        }

        public Builder gson(Gson gson) {
            this.mGson = gson;
            return this;
        }

        public Builder url(@NonNull String url) {
            this.mUrl = url;
            return this;
        }

        public Builder useCache(boolean value) {
            this.mUseCache = value;
            return this;
        }

        /**
         * With caching off, a fresh Retrofit is still built, and it overwrites the map entry for
         * this url.
         */
        private <T> T create(@Nullable OkHttpClient.Builder builder, @Nullable Gson gson, @NonNull String url, @NonNull Class<T> service, boolean isUseCache) {
            if (isUseCache) {
                T t = createFromCache(url, service);
                if (t != null) {
                    return t;
                }
            }
            // A missing Gson or OkHttp builder falls back to a default instance.
            if (gson == null) {
                gson = new Gson();
            }
            if (builder == null) {
                builder = new OkHttpClient.Builder();
            }

            // baseUrl rejects a url whose path does not end in '/'.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitArrayMap.put(url, retrofit);
            T mService = retrofit.create(service);
            return mService;
        }

        @Nullable
        private <T> T createFromCache(@NonNull String url, @NonNull Class<T> service) {
            // Only the url is matched, so the returned service uses the client and Gson of the
            // last create that stored this url.
            Retrofit retrofit = retrofitArrayMap.get(url);
            if (retrofit == null) {
                return null;
            }
            T mService = retrofit.create(service);
            return mService;
        }

        /**
         * The url must be set before this call; the OkHttp builder and Gson may stay unset.
         */
        public <T> T build(Class<T> service) {
            return create(mBuilder, mGson, mUrl, service, mUseCache);
        }
    }

}
