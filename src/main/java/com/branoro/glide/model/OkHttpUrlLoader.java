package com.branoro.glide.model;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.drarezo.muc.api.interceptor.MucRestInterceptor;

import com.bumptech.glide.load.Options;

import java.io.InputStream;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Loads any GlideUrl model over OkHttp, because handles() accepts every model.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    public final Call.Factory client;


    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
                                               @NonNull Options options) {
        // The model itself is the source key, so equal models share cache entries.
        return new LoadData<>(model, new OkHttpStreamFetcher(client, model, options));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        return true;
    }

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        public final Call.Factory client;

        public static volatile Call.Factory internalClient;

        public static Call.Factory getInternalClient() {
            // Double-checked locking. The volatile field publishes the built client to other
            // threads, so at most one shared client is built.
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        // As a network interceptor, MucRestInterceptor sees every request that
                        // reaches the network, redirects included, but not cache hits.
                        internalClient = new OkHttpClient.Builder()
                                .addNetworkInterceptor(new MucRestInterceptor())
                                .build();
                    }
                }
            }
            return internalClient;
        }

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            // All no-arg factories share this one lazily built client.
            this(getInternalClient());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public Factory(@NonNull Call.Factory client) {
            this.client = client;
        }

        @Override
        @NonNull
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        /**
         * Nothing is released because the client may be the shared static one or passed in.
         */
        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }
}
