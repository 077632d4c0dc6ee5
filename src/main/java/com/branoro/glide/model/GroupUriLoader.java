package com.branoro.glide.model;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.load.Options;

import java.io.InputStream;

import com.bumptech.glide.load.model.ModelLoaderFactory;

/**
 * 群头像
 */
public class GroupUriLoader extends McUriLoader<InputStream> {

    public static final String GROUP_AUTHORITY = "group";

    public final Context context;

    public GroupUriLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        GroupUriFetcher fetcher = new GroupUriFetcher(context, uri, options);
        // Width and height are ignored and the cache key is the Uri alone, so every requested size
        // of one group avatar shares the same source data.
        return new LoadData<>(new com.bumptech.glide.signature.ObjectKey(uri), fetcher);
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // The literals equal McUriLoader.SCHEME and GROUP_AUTHORITY; the path is not checked.
        return "mc".equals(uri.getScheme()) && "group".equals(uri.getAuthority());
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        public final Context context;

        public Factory(Context context) {
            // The application context is kept so that loaders do not hold on to an Activity.
            this.context = context.getApplicationContext();
        }

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory unused) {
            return new GroupUriLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

}
