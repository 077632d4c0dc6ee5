/*
 * Static helpers that build avatar bitmaps and locate or delete cached image files. Cache files
 * live in an "internal" folder under the external cache dir when external storage is mounted, or
 * under the app cache dir otherwise. Each id is looked up both as the file id and as "_" + id.
 * getAvatar tiles up to four bitmaps in a grid and draws each tile with drawRoundedBitmap. The
 * text-avatar methods pick a short label from a name and center it on a square bitmap.
 * bitmapToStream and getAvatar recycle the bitmaps they are given, so callers must not reuse them.
 */
package com.branoro.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.branoro.model.OrganizationUser;
import com.branoro.wrap.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 缓存文件工具类
 */
public class FileCacheUtils {

    //缓存文件夹的名称
    public static final String CACHE_FILE = "internal";

    public static final int SIZE = 50;

    public static final int BORDER = 2;

    public static final int RADIUS = 5;

    //用BitmapShader在指定位置画圆角图片
    public static void drawRoundedBitmap(Canvas canvas, Bitmap source, int x, int y, int cropRadius, int edgWidth) {
        // The filter flag smooths the shader when it samples the bitmap.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // A CLAMP shader is anchored at the canvas origin, and the translate below moves both the
        // shader and the rect, so the bitmap's top-left lands at (x, y). Parts of the rect beyond
        // the bitmap repeat its edge pixels.
        final BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.save();
        canvas.translate(x, y);
        // cropRadius serves as the side length of the square and edgWidth as the corner radius.
        RectF rect = new RectF(0.0f, 0.0f, cropRadius, cropRadius);
        canvas.drawRoundRect(rect, edgWidth, edgWidth, paint);
        canvas.restore();
    }

    /**
     * Bitmap转InputStream
     */
    public static InputStream bitmapToStream(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);//参数100表示不压缩
            return new ByteArrayInputStream(baos.toByteArray());
        } finally {
            // Recycled in finally, so the bitmap is unusable after the call even if compress
            // throws; the returned stream reads from the byte array.
            bitmap.recycle();
        }
    }

    /**
     * 清除缓存
     */
    public static void deleteCacheFile(@NotNull Context context, String id) {
        //清除图片缓存，包括图片关联的key
        File file = new File(getCacheDiskFile(context), id);
        if (file.exists()) {
            file.delete();
        }
        // The "_" + id variant is deleted as well. Both delete results are ignored.
        File glideKeyFile = new File(getCacheDiskFile(context), "_" + id);
        if (glideKeyFile.exists()) {
            glideKeyFile.delete();
        }
    }

    /**
     * 根据Bitmap列表，生成多头像合成的大头像
     *
     * @return 生成的大头像
     */
    public static Bitmap getAvatar(List<Bitmap> bitmaps, int size, int edgWidth, int border, @ColorInt int bgColor) {
        Bitmap newBitmap;
        try {
            newBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(bgColor);
            //缩放后图片的宽度或高度
            int mWidth = (size - border * 3) / 2;
            // An empty list, or one with more than four bitmaps, yields only the background color.
            switch (bitmaps.size()) {
                case 0:
                    break;
                case 1:

                    Bitmap image1 = Bitmap.createScaledBitmap(bitmaps.get(0), mWidth, mWidth, false);
                    // With size 50 and tile 22, the single tile sits at (14, 14).
                    drawRoundedBitmap(canvas, image1, size / 2 - mWidth / 2, size / 2 - mWidth / 2, mWidth, edgWidth);
                    break;
                case 2:
                    Bitmap image01 = Bitmap.createScaledBitmap(bitmaps.get(0), mWidth, mWidth, false);
                    Bitmap image2 = Bitmap.createScaledBitmap(bitmaps.get(1), mWidth, mWidth, false);

                    // Two tiles share one row centered vertically, at x = 2 and x = 26 with y = 14
                    // in the size 50 example.
                    drawRoundedBitmap(canvas, image01, border, size / 2 - mWidth / 2, mWidth, edgWidth);
                    drawRoundedBitmap(canvas, image2, border * 2 + mWidth, size / 2 - mWidth / 2, mWidth, edgWidth);

                    break;
                case 3:
                    Bitmap img1 = Bitmap.createScaledBitmap(bitmaps.get(0), mWidth, mWidth, false);
                    Bitmap img2 = Bitmap.createScaledBitmap(bitmaps.get(1), mWidth, mWidth, false);
                    Bitmap img3 = Bitmap.createScaledBitmap(bitmaps.get(2), mWidth, mWidth, false);

                    // One tile is centered on the top row and two fill the bottom row, at (14, 2),
                    // (2, 26) and (26, 26) in the example.
                    drawRoundedBitmap(canvas, img1, size / 2 - mWidth / 2, border, mWidth, edgWidth);
                    drawRoundedBitmap(canvas, img2, border, border * 2 + mWidth, mWidth, edgWidth);
                    drawRoundedBitmap(canvas, img3, border * 2 + mWidth, border * 2 + mWidth, mWidth, edgWidth);
                    break;
                case 4:
                    Bitmap bit1 = Bitmap.createScaledBitmap(bitmaps.get(0), mWidth, mWidth, false);
                    Bitmap bit2 = Bitmap.createScaledBitmap(bitmaps.get(1), mWidth, mWidth, false);
                    Bitmap bit3 = Bitmap.createScaledBitmap(bitmaps.get(2), mWidth, mWidth, false);
                    Bitmap bit4 = Bitmap.createScaledBitmap(bitmaps.get(3), mWidth, mWidth, false);

                    // A 2×2 grid: (2, 2), (26, 2), (2, 26), (26, 26) in the example.
                    drawRoundedBitmap(canvas, bit1, border, border, mWidth, edgWidth);
                    drawRoundedBitmap(canvas, bit2, border * 2 + mWidth, border, mWidth, edgWidth);
                    drawRoundedBitmap(canvas, bit3, border, border * 2 + mWidth, mWidth, edgWidth);
                    drawRoundedBitmap(canvas, bit4, border * 2 + mWidth, border * 2 + mWidth, mWidth, edgWidth);
                    break;
                default:
                    break;
            }
        } finally {
            // Every input bitmap is recycled, even when drawing throws. The scaled copies are not
            // recycled here.
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null)
                    bitmap.recycle();
            }
        }
        return newBitmap;
    }

    /**
     * 返回缓存文件夹
     */
    public static File getCacheDiskFile(@NonNull Context context) {
        File cacheDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        File insideCache = new File(cacheDir, CACHE_FILE);
        if (!insideCache.exists()) {
            // Created on first use; later calls find it existing. The mkdirs result is not
            // checked.
            insideCache.mkdirs();
        }
        return insideCache;
    }

    /**
     * 返回以id为名称的缓存图片文件
     *
     * @param context 上下文对象
     * @param id      图片对应的id
     * @return 返回以id为名称的缓存图片文件
     */
    public static File getIdFile(@NotNull Context context, @NonNull String id) {
        // Prefers the plain id file, then the "_" + id file. If neither exists, the plain id file
        // is returned anyway, so callers must check exists() themselves.
        File imgFile = new File(getCacheDiskFile(context), id);
        if (imgFile.exists()) {
            return imgFile;
        }
        File glideKeyFile = new File(getCacheDiskFile(context), "_" + id);
        if (glideKeyFile.exists()) {
            return glideKeyFile;
        }
        return imgFile;
    }

    /**
     * 生成以用户名称结尾2个字或者1个字母为头像的Bitmap
     *
     * @param context       上下文对象
     * @param organization  组织某人的信息
     * @param desiredWidth  头像大小
     * @return 名称文字头像
     */
    @NonNull
    public static Bitmap getTextBitmap(@NonNull Context context, @NonNull OrganizationUser organization, int desiredWidth) {
        // Falls back to the uid when the cn is empty. A null result makes replaceAll throw.
        String name = TextUtils.isEmpty(organization.getCn()) ? organization.getUid() : organization.getCn();

        String avatar;
        String txt01 = name.replaceAll("[^\\u4e00-\\u9fa5]", "");
        if (TextUtils.isEmpty(txt01)) {
            // Keeps Latin letters and underscore, then takes the first one uppercased, so "john
            // doe" gives "J".
            String txt02 = name.replaceAll("[^A-Za-z_]", "");
            if (TextUtils.isEmpty(txt02)) {
                // For a name with neither kind of character, the first character of the trimmed
                // name is used, so "123" gives "1". A name that is blank after trimming makes
                // substring throw.
                avatar = name.trim().substring(0, 1);
            } else {
                avatar = txt02.trim().toUpperCase().substring(0, 1);
            }
        } else {
            avatar = txt01.substring(Math.max(0, txt01.length() - 2));
        }

        Bitmap bitmap = Bitmap.createBitmap(desiredWidth, desiredWidth, Bitmap.Config.ARGB_8888);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.wrap_shape_txt_avatar_bg);
        Canvas canvas = new Canvas(bitmap);
        // Without the drawable the background stays transparent.
        if (drawable != null) {
            drawable.setBounds(0, 0, desiredWidth, desiredWidth);
            drawable.draw(canvas);// Draw the background
        }
        if (!TextUtils.isEmpty(avatar)) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(ContextCompat.getColor(context, R.color.avatar_txt_color));
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            // A byte count that differs from the char count means multi-byte characters. A
            // two-character label such as "三丰" then uses width/4 (30 for 120), and anything else
            // uses width/3 (40).
            if (avatar.getBytes().length != avatar.length() && avatar.length() > 1) {
                paint.setTextSize(desiredWidth / 4f);
            } else {
                paint.setTextSize(desiredWidth / 3f);
            }
            float x = desiredWidth / 2.0F;
            // The ascent is negative, so subtracting half of descent plus ascent moves the
            // baseline down far enough to center the glyphs vertically.
            float y = desiredWidth / 2.0F - (paint.descent() + paint.ascent()) / 2.0F;
            canvas.drawText(avatar, x, y, paint);//Draw the text
        }
        return bitmap;
    }

    /**
     * Same label choice and text sizing as getTextBitmap, but no background drawable: the bitmap
     * is transparent except for the text.
     */
    @NonNull
    public static Bitmap getTextBitmapWithoutBg(@NonNull Context context, @NonNull OrganizationUser organization, int desiredWidth) {
        String name = TextUtils.isEmpty(organization.getCn()) ? organization.getUid() : organization.getCn();

        String avatar;
        String txt01 = name.replaceAll("[^\\u4e00-\\u9fa5]", "");
        if (TextUtils.isEmpty(txt01)) {
            String txt02 = name.replaceAll("[^A-Za-z_]", "");
            if (TextUtils.isEmpty(txt02)) {
                avatar = name.trim().substring(0, 1);
            } else {
                avatar = txt02.trim().toUpperCase().substring(0, 1);
            }
        } else {
            avatar = txt01.substring(Math.max(0, txt01.length() - 2));
        }

        Bitmap bitmap = Bitmap.createBitmap(desiredWidth, desiredWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!TextUtils.isEmpty(avatar)) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(ContextCompat.getColor(context, R.color.avatar_txt_color));
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            if (avatar.getBytes().length != avatar.length() && avatar.length() > 1) {
                paint.setTextSize(desiredWidth / 4f);
            } else {
                paint.setTextSize(desiredWidth / 3f);
            }
            float x = desiredWidth / 2.0F;
            float y = desiredWidth / 2.0F - (paint.descent() + paint.ascent()) / 2.0F;
            canvas.drawText(avatar, x, y, paint);//Draw the text
        }
        return bitmap;
    }

    /**
     * Uppercases the source. Multi-byte text keeps its last loadSixe characters ("王小明", 2 → "小明"),
     * and other text keeps its first loadSixe ("alice", 2 → "AL"). The bitmap gets a fixed
     * background color and white text. Any exception, such as a null source, returns null.
     */
    public static Bitmap getTextBitmap(String source, int desiredWidth, int loadSixe) {
        try {
            source = source.toUpperCase();
            int from = 0;
            if (source.getBytes().length != source.length()) {
                from = Math.max(0, source.length() - loadSixe);
            }
            // A source shorter than loadSixe is kept whole.
            String avatar = source.subSequence(from, Math.min(source.length(), from + loadSixe)).toString();
            Bitmap bitmap = Bitmap.createBitmap(desiredWidth, desiredWidth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.parseColor("#3DA8F5"));

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            if (avatar.getBytes().length != avatar.length() && avatar.length() > 1) {
                // These divisions are integer, so a width of 50 gives sizes 12 and 16.
                paint.setTextSize(desiredWidth / 4);
            } else {
                paint.setTextSize(desiredWidth / 3);
            }
            canvas.drawText(avatar, desiredWidth / 2, desiredWidth / 2 - (paint.descent() + paint.ascent()) / 2, paint);//Draw the text
            return bitmap;
        } catch (Exception ex) {
            return null;
        }
    }
}
