package com.drarezo.session.widget.biv.loader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.glide.GlideApp;
import com.branoro.glide.model.FileUriLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drarezo.session.widget.biv.loader.ImageLoader;
import com.drarezo.session.widget.biv.loader.ImageOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches images into Glide's disk cache through the app's Glide components, so that the app's
 * own uris (a message's file, a user's avatar) load as any other.
 */
public class GlideImageLoader implements ImageLoader {

    private final Context mContext;
    private final SparseArray<CustomTarget<File>> mRequests = new SparseArray<>();

    private GlideImageLoader(Context context) {
        mContext = context;
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void loadImage(int requestId, Uri uri, ImageOptions options, Callback callback) {
        CustomTarget<File> target = new CustomTarget<File>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                callback.onStart();
            }

            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                mRequests.remove(requestId);
                callback.onCacheMiss(imageType(resource), resource);
                callback.onProgress(100);
                callback.onFinish();
                callback.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                mRequests.remove(requestId);
                callback.onFinish();
                callback.onFail(new IOException("Failed to load " + uri));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        };
        cancel(requestId);
        mRequests.put(requestId, target);
        RequestOptions requestOptions = new RequestOptions();
        if (options != null) {
            requestOptions = options.applyTo(requestOptions);
        }
        // A plain local path, as a downloaded file is given, has no scheme: it loads as that file.
        Uri model = uri.getScheme() == null ? Uri.fromFile(new File(uri.getPath())) : uri;
        // File and content uris load as the file itself (FileUriLoader), which the disk cache, made
        // to keep fetched streams, has no encoder for: those are read where they lie, uncached.
        if (FileUriLoader.Companion.getSchemes().contains(model.getScheme())) {
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        GlideApp.with(mContext).downloadOnly().load(model).apply(requestOptions).into(target);
    }

    @Override
    public void cancel(int requestId) {
        CustomTarget<File> target = mRequests.get(requestId);
        if (target != null) {
            mRequests.remove(requestId);
            GlideApp.with(mContext).clear(target);
        }
    }

    private static int imageType(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
                return TYPE_GIF;
            }
        } catch (IOException ignored) {
            // An unreadable file shows as a still image, and its own load reports the error.
        }
        return TYPE_STILL_IMAGE;
    }
}
