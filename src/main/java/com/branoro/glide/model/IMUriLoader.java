package com.branoro.glide.model;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.drarezo.im.api.model.Element;
import com.drarezo.im.api.model.IMMessage;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

import java.io.InputStream;

import com.bumptech.glide.load.model.ModelLoaderFactory;

/**
 * IM下载Uri Loader
 */
public class IMUriLoader extends McUriLoader<InputStream> {

    public static final String MESSAGE_AUTHORITY = "message";

    /**
     * Read by IMUriFetcher.getThumbSize only when the Uri has no thum parameter. Like MSG and
     * ELEMENT it is built with Option.memory, so it does not update the disk cache key.
     */
    public static final Option<Integer> THUM = Option.memory("com.drarezo.glide.IMUriLoader.THUM");
    // 该参数传送过来，避免id  mid 均为空 从数据库查询不到
    public static final Option<IMMessage> MSG = Option.memory("com.drarezo.glide.IMUriLoader.Message");
    // 图文混排图片由索引标识，不是超链接形式这里传过来
    public static final Option<Element> ELEMENT = Option.memory("com.drarezo.glide.IMUriLoader.Element");

    public final Context context;

    public IMUriLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        IMUriFetcher fetcher = new IMUriFetcher(context, uri, options);
        // The cache key is the Uri alone; width, height and options are not part of it.
        return new LoadData<>(new com.bumptech.glide.signature.ObjectKey(uri), fetcher);
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return "mc".equals(uri.getScheme()) && "message".equals(uri.getAuthority()) && !uri.getPathSegments().isEmpty();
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
            return new IMUriLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
