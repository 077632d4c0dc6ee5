/*
 * Bitmap transformation that stretches a mask drawable across the whole image and draws the image
 * behind it, so the image shows only where the mask is transparent or translucent. The output
 * keeps the input bitmap's size, and outWidth and outHeight are not used. Equality, hashing and
 * the disk cache key follow the mask's hashCode, so Glide's caches treat transformations sharing
 * one Drawable object as one.
 */
package com.branoro.glide.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class WaterMarkTransformation extends BitmapTransformation {
    public static final int VERSION = 1;
    public static final String CACHE_KEY = "com.branoro.glide.transformations.MaskTransformation.1";
    public static Paint maskPaint = new Paint();

    static {
        // DST_OVER keeps pixels already on the canvas on top and draws the new source beneath
        // them.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    public Drawable maskDrawable;

    public WaterMarkTransformation(@NonNull Drawable maskDrawable) {
        this.maskDrawable = maskDrawable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WaterMarkTransformation && ((WaterMarkTransformation) o).maskDrawable.hashCode() == maskDrawable.hashCode();
    }

    /**
     * With a mask hash of 7 the result is 735837090; the int arithmetic wraps on overflow.
     */
    @Override
    public int hashCode() {
        // fixed seed combined with the mask's hash
        return 735837020 + this.maskDrawable.hashCode() * 10;
    }

    @NonNull
    @Override
    public String toString() {
        return "MaskTransformation" + "(maskId=" + maskDrawable.hashCode() + ")";
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        // The mask is scaled to the full image, for example (0, 0, 200, 200) for a 200x200 image.
        maskDrawable.setBounds(0, 0, width, height);
        maskDrawable.draw(canvas);
        canvas.drawBitmap(toTransform, 0, 0, maskPaint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        String key = CACHE_KEY + maskDrawable.hashCode();
        messageDigest.update(key.getBytes(Key.CHARSET));
    }

}
