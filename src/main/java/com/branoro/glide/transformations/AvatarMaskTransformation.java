/*
 * Bitmap transformation that places a mask drawable at its own size over the bottom-left corner of
 * an image, leaving the image visible wherever the mask is transparent. equals, hashCode, toString
 * and the disk cache key all depend on the mask's hashCode, so Glide's caches treat
 * transformations built on the same Drawable object as one.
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

public class AvatarMaskTransformation extends BitmapTransformation {
    public static final int VERSION = 1;
    public static final String CACHE_KEY = "com.branoro.glide.transformations.AvatarMaskTransformation.1";
    /**
     * Shared by every instance; DST_OVER draws the new source behind whatever the canvas already
     * holds, here the mask.
     */
    public static Paint maskPaint = new Paint();

    static {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    public Drawable maskDrawable;

    public AvatarMaskTransformation(@NonNull Drawable maskDrawable) {
        this.maskDrawable = maskDrawable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AvatarMaskTransformation && ((AvatarMaskTransformation) o).maskDrawable.hashCode() == maskDrawable.hashCode();
    }

    @Override
    public int hashCode() {
        // fixed seed combined with the mask's hash
        return 1807640405 + this.maskDrawable.hashCode() * 10;
    }

    @NonNull
    @Override
    public String toString() {
        return "AvatarMaskTransformation" + "(maskId=" + maskDrawable.hashCode() + ")";
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = maskDrawable;
        // Bounds are anchored to the bottom edge: for a 200x200 image and a 120x40 mask they are
        // (0, 160, 120, 200).
        drawable.setBounds(0, height - drawable.getIntrinsicHeight(), maskDrawable.getIntrinsicWidth(), height);
        maskDrawable.draw(canvas);
        canvas.drawBitmap(toTransform, 0, 0, maskPaint);
        // The output keeps the input bitmap's size; outWidth and outHeight are not used.
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Appending the mask hash gives different masks different disk cache keys.
        String key = CACHE_KEY + maskDrawable.hashCode();
        messageDigest.update(key.getBytes(Key.CHARSET));
    }

}
