/*
 * View target for a loaded File whose ready, cleared and failed callbacks all do nothing, so a
 * request using it unchanged only fetches the file; subclasses override the callbacks to use the
 * result.
 */
package com.branoro.glide.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * 文件的资源Target
 */
public class FileTarget<T extends View> extends CustomViewTarget<T, File> {
    public FileTarget(T view) {
        super(view);
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {

    }

    @Override
    public void onResourceCleared(@Nullable Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {

    }
}
