package com.drarezo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class BitmapUtils {

    private BitmapUtils() {
        // Also blocks instantiation through reflection.
        throw new AssertionError("No instances.");
    }

    /**
     * Picks the larger ratio, rounded up, so both edges fit. For 4000x3000 with a max of 1000:
     * ceil(3.0)=3 and ceil(4.0)=4, giving 4. Images within bounds keep 1.
     */
    private static int computeImageInSampleSize(int width, int height, int maxDisplaySize) {
        int inSampleSize = 1;
        if (height > maxDisplaySize || width > maxDisplaySize) {
            inSampleSize = Math.max(
                    (int) Math.ceil((float) height / (float) maxDisplaySize),
                    (int) Math.ceil((float) width / (float) maxDisplaySize));
        }
        return inSampleSize;
    }

    /**
     * Read files and decompress and return Bitmap(This method will consume heap memory)
     *
     * @param f File
     * @return Bitmap
     */
    public static Bitmap decodeFile(@NonNull File f) {
        return decodeFile(f, -1);
    }

    /**
     * 获取指定大小的图片
     *
     * @param f       {@link File}
     * @param maxSize max long edge size
     * @return {@link Bitmap}
     */
    public static Bitmap decodeFile(@NonNull File f, int maxSize) {
        // Only -1 means full size. Any other value, including 0, goes through the sampling path.
        if (maxSize == -1) {
            return BitmapFactory.decodeFile(f.getPath());
        } else {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions, with no pixel memory. If the file cannot
            // be decoded, the sizes stay -1, the scale stays 1, and the second decode returns
            // null.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), o);
            int scale = computeImageInSampleSize(o.outWidth, o.outHeight, maxSize);

            // Decode with inSampleSize
            o.inSampleSize = scale;
            o.inJustDecodeBounds = false;
            o.inPurgeable = true;
            o.inInputShareable = true;
            o.inDither = false;
            o.inPreferredConfig = null;
            return BitmapFactory.decodeFile(f.getPath(), o);
        }
    }

    /**
     * Read files and decompress and return Bitmap(This method will consume heap memory)
     *
     * @param context       {@link Context}
     * @param drawableResId {@link DrawableRes}
     * @return Bitmap
     */
    public static Bitmap decodeResource(@NonNull Context context,
                                        @DrawableRes int drawableResId) throws IOException {
        // On API 28+ a decoding failure throws IOException; the older path returns null instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return decodeResourceP(context, drawableResId);
        } else {
            return decodeResourcePreP(context, drawableResId);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static Bitmap decodeResourceP(@NonNull Context context,
                                          int drawableResId) throws IOException {
        return ImageDecoder.decodeBitmap(
                ImageDecoder.createSource(context.getResources(), drawableResId)
        );
    }

    private static Bitmap decodeResourcePreP(@NonNull Context context,
                                             int drawableResId) {
        return BitmapFactory.decodeResource(context.getResources(), drawableResId);
    }

    /**
     * Read files and decompress and return Bitmap(This method will consume heap memory)
     *
     * @param f {@link File}
     * @return Bitmap
     */
    public static Bitmap decodeStream(@NonNull File f) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return decodeStreamP(f);
        } else {
            // Below API 28 the file is decoded at full size with no downsampling.
            return BitmapUtils.decodeFile(f);
        }
    }

    /**
     * Read files and decompress and return Bitmap(This method will consume heap memory)
     *
     * @param f {@link File}
     * @return Bitmap
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static Bitmap decodeStreamP(@NonNull File f) throws IOException {
        return ImageDecoder.decodeBitmap(ImageDecoder.createSource(f));
    }

    /**
     * Converts an {@link Bitmap} to a Base64-encoded String.
     *
     * @param bitmap {@link Bitmap}
     */
    @NonNull
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // NO_WRAP keeps the payload on one line, as a data URI needs. Quality is ignored for PNG.
        return "data:image/png;base64," + new String(Base64.encode(baos.toByteArray(), Base64.NO_WRAP), StandardCharsets.US_ASCII);
    }

    @NonNull
    public static File toFile(@NonNull Context context, @NonNull Bitmap bitmap) throws IOException {
        // The temp name is unique inside the cache directory. The file is not deleted here and
        // stays until removed.
        File file = File.createTempFile("tmp", ".jpg", context.getCacheDir());
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        }
        return file;
    }
}
