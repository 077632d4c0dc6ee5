/*
 * Request listener that turns transfer failures into placeholder drawables on the Glide target.
 * Expiry and bucket errors show the shared error image with a message from the caller's string
 * resources and set a view tag to TRUE. Any other file error shows the generic load-failed image.
 * Successful loads pass straight through.
 */
package com.branoro.glide.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.drarezo.util.SizeUtils;
import com.branoro.glide.ImImageTextDrawable;
import com.branoro.wrap.R;

public class ImImageRequestListener<T> extends ImUriRequestListener<T> {
    private final View targetView;
    private final int expireStrRes;
    private final int bucketIdErrorStrRes;

    /**
     * Both tags start at FALSE, and only the failure hooks below set them to TRUE, recording which
     * of those failures this listener saw.
     */
    public ImImageRequestListener(@NonNull View targetView, @StringRes int expireStrRes, @StringRes int bucketIdErrorStrRes) {
        this.targetView = targetView;
        targetView.setTag(R.id.file_expire, Boolean.FALSE);
        targetView.setTag(R.id.file_bucket_error, Boolean.FALSE);
        this.expireStrRes = expireStrRes;
        this.bucketIdErrorStrRes = bucketIdErrorStrRes;
    }

    @Override
    public boolean onFileError(int errorCode, Object model, Target<T> target, boolean isFirstResource) {
        target.onLoadFailed(ContextCompat.getDrawable(targetView.getContext(), R.drawable.wrap_default_image_load_failed));
        // Returning true marks the failure as handled, so Glide does not apply its own error
        // drawable over this one.
        return true;
    }

    @Override
    public boolean onBucketIdError(Object model, Target<T> target, boolean isFirstResource) {
        targetView.setTag(R.id.file_bucket_error, Boolean.TRUE);
        Context context = targetView.getContext();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.wrap_default_image_error);
        if (drawable != null) {
            // Combines the error image with the message string, color M07 and 12dp converted to
            // pixels.
            target.onLoadFailed(new ImImageTextDrawable(drawable, context.getString(bucketIdErrorStrRes), ContextCompat.getColor(context, R.color.M07), SizeUtils.dp2px(context, 12)));
            return true;
        }
        // If the image resource is missing, the tag stays TRUE but false is returned, so Glide's
        // default failure handling runs.
        return false;
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide deliver the resource to the target as usual.
        return false;
    }

    @Override
    public boolean onExpire(Object model, Target<T> target, boolean isFirstResource) {
        targetView.setTag(R.id.file_expire, Boolean.TRUE);
        Context context = targetView.getContext();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.wrap_default_image_error);
        if (drawable != null) {
            target.onLoadFailed(new ImImageTextDrawable(drawable, context.getString(expireStrRes), ContextCompat.getColor(context, R.color.M07), SizeUtils.dp2px(context, 12)));
            return true;
        }
        return false;
    }
}
