package com.drarezo.session.widget.biv.loader;

import android.net.Uri;

import java.io.File;

/**
 * Fetches an image into a local file, telling its callback how the fetch goes.
 */
public interface ImageLoader {

    int TYPE_STILL_IMAGE = 1;
    int TYPE_GIF = 2;

    void loadImage(int requestId, Uri uri, ImageOptions options, Callback callback);

    void cancel(int requestId);

    interface Callback {
        void onCacheHit(int imageType, File image);

        void onCacheMiss(int imageType, File image);

        void onStart();

        void onProgress(int progress);

        void onFinish();

        void onSuccess(File image);

        void onFail(Exception error);
    }
}
