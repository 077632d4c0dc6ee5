/*
 * Copies an image file into the shared Pictures collection through MediaStore and returns the new
 * content URI as a string, or null on a handled failure. saveImageToGallery checks the path and
 * then asks createImageUri to insert a row named by the current time. It then writes either the
 * raw file bytes or a Glide-rendered watermarked JPEG into that row. If writing fails, the
 * inserted row is deleted again.
 */
package com.branoro.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drarezo.log.MLog;
import com.drarezo.util.FileUtils;
import com.branoro.glide.transformations.WaterMarkTransformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class GalleryUtil {
    /**
     * 保存图片到系统相册
     */
    @WorkerThread
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @Nullable
    public static String saveImageToGallery(@NonNull Context context, @NonNull String filePath, @Nullable Drawable waterMark) {
        // An empty path or a missing file returns null before any MediaStore row is created.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        boolean isGif;
        Uri uri;
        try {
            isGif = FileUtils.isGif(file.getPath());
            // GIF detection picks the extension, so a file saved at millisecond time T becomes
            // T.gif or T.jpeg; a failure here returns null with nothing inserted.
            uri = createImageUri(context, System.currentTimeMillis() + (isGif ? ".gif" : ".jpeg"));
        } catch (Exception e) {
            MLog.e("saveImageToGallery error:" + e.getMessage());
            return null;
        }
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
            // GIFs are never watermarked, so their frames survive the byte copy; only a still
            // image given a watermark is decoded and re-encoded.
            boolean isAddWaterMark = waterMark != null && !isGif;
            if (isAddWaterMark) {
                // submit().get() blocks until Glide finishes, which is why this must run on a
                // worker thread; skipping the disk cache keeps the watermarked copy out of Glide's
                // cache.
                Bitmap resource = Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(filePath)
                        .transform(new WaterMarkTransformation(waterMark))
                        .submit()
                        .get();
                // Re-encoded at JPEG quality 100, matching the .jpeg name chosen above.
                resource.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } else {
                try (InputStream input = new FileInputStream(file)) {
                    IOUtils.copy(input, outputStream);
                }
            }
            return uri.toString();
        } catch (Throwable t) {
            // Rethrowing inside this try sends every Exception, including one from delete, to the
            // log-and-return-null branch; an Error still propagates after the delete.
            try {
                // 如果出现异常则删除
                context.getContentResolver().delete(uri, null, null);
                throw t;
            } catch (Exception e) {
                MLog.e("saveImageToGallery error:" + e.getMessage());
                return null;
            }
        }
    }

    /**
     * 保存图片到系统相册
     */
    @Nullable
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public static String saveImageToGallery(@NonNull Context context, @NonNull String filePath) {
        return saveImageToGallery(context, filePath, null);
    }


    /**
     * 创建保存图片的URL
     */
    public static Uri createImageUri(@NonNull Context context, @NonNull String displayName) {
        // On Android Q and later the row is placed by relative path under Pictures; earlier
        // versions need an absolute DATA path, such as external root + /Pictures/T.jpeg.
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            values.put(MediaStore.Images.Media.DATA, Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_PICTURES + File.separator + displayName);
        }
        ContentResolver resolver = context.getContentResolver();
        // ContentResolver.insert returns null when the row cannot be created, and that null is
        // returned unchanged.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }
}
