/*
 * Converts images and streams between forms: drawables and views are painted onto new ARGB_8888
 * bitmaps, and bitmaps are compressed to bytes. Files and streams are read whole through
 * FileUtils.copy into a byte buffer and Base64-encoded without line breaks. base64ToBitmap runs
 * the other way, decoding Base64 text and then image bytes. Several methods return null for null
 * input, and read and decode failures also give null.
 */
package com.drarezo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Conversions between bitmaps, drawables, views, bytes and Base64.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is passed whatever the format, and the whole compressed image is held in
        // memory.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and Bitmap.createBitmap rejects a size
        // below 1, so such a drawable is drawn on a 1x1 bitmap; a BitmapDrawable whose bitmap is
        // null also ends up here.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The view drawn at its laid-out size. */
    public static Bitmap view2Bitmap(View view) {
        if (view == null) return null;
        // A view not yet laid out has width and height 0 and yields a blank 1x1 bitmap instead of
        // an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) background.draw(canvas);
        view.draw(canvas);
        return bitmap;
    }

    public static String inputStream2Base64(InputStream is) {
        if (is == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads to the end of the stream but leaves it open; the caller closes it, as
            // file2Base64's try-with-resources does for its own.
            FileUtils.copy(is, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    public static String file2Base64(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // inputStream2Base64 catches read errors itself, so this catch sees only a failed open
            // or close; a missing file gives null.
            return inputStream2Base64(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** A bitmap from Base64, with or without a "data:image/...;base64," prefix. */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null) return null;
        // The marker is 7 characters long, so "data:image/png;base64,AAAA" keeps "AAAA"; text
        // without the marker is decoded whole.
        int comma = base64.indexOf("base64,");
        if (comma != -1) base64 = base64.substring(comma + 7);
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // Base64.decode throws IllegalArgumentException on malformed text, caught below; bytes
            // that are no image make decodeByteArray return null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
