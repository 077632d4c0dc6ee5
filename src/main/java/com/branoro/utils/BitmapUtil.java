/*
 * Decodes, resizes, rotates, composites and saves Android bitmaps, and computes display sizes for
 * images. The decoding helpers first read only the bounds, derive an inSampleSize from them and
 * then decode again, so a large image is never loaded at full size. Display sizing uses shared
 * static min/max width and height limits, which initScreenScale scales once to the screen width
 * before the calcImageSize overloads read them. The compositing helpers draw one bitmap through
 * another's alpha with SRC_IN, and mergeLocationBitmap adds a text band whose lines come from
 * getTextLinesVector and joinLines.
 */
package com.branoro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.drarezo.im.api.MIMClient;
import com.drarezo.log.MLog;
import com.drarezo.util.FileUtils;
import com.drarezo.util.SizeUtils;
import com.branoro.commonui.CommonApplication;
import com.branoro.model.ImageSizeInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.commons.io.IOUtils;

public class BitmapUtil {

    /**
     * Default display limits in pixels. initScreenScale multiplies all four by one factor, so the
     * min:max ratio of 1:5 holds before and after scaling.
     */
    public static float minImageWidth = 100;
    public static float maxImageWidth = 500;
    public static float minImageHeight = 100;
    public static float maxImageHeight = 500;
    /**
     * Set only after a successful scale, so initScreenScale retries on each later call while
     * MIMClient has no context.
     */
    public static boolean sizeInitialized = false;
    /**
     * Fallback returned for non-positive sizes. It starts at 100x100, and initScreenScale replaces
     * it with a new instance built from the scaled minimums rather than changing it.
     */
    public static ImageSizeInfo DEF_IMAGE_SIZE_INFO = new ImageSizeInfo((int) minImageWidth, (int) minImageHeight);

    /**
     * Appends a newline after every line, including the last, so a non-empty vector always gives
     * text ending in a newline.
     */
    public static String joinLines(Vector<String> lines) {
        StringBuffer sbRet = new StringBuffer();
        for (String line : lines) {
            sbRet.append(line + "\n");
        }
        return sbRet.toString();
    }


    /**
     * Takes the larger of the two raw ratios and truncates it, with no rounding to a power of two.
     * A 3000x2000 image with a 1000x1000 request gives ratios 3.0 and 2.0, so the result is 3. It
     * returns 1 when the image already fits both bounds, and also when a failed bounds decode
     * leaves non-positive sizes.
     */
    public static int calcInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        final float widthSample = width / (float) reqWidth;
        final float heightSample = height / (float) reqHeight;
        if (widthSample <= 1 && heightSample <= 1) {
            return 1;
        }
        // Casting truncates, so a ratio of 1.9 yields 1, and the decoded image can stay almost
        // twice the requested size.
        inSampleSize = widthSample > heightSample ? (int) widthSample : (int) heightSample;

        return inSampleSize;
    }


    /**
     * Re-encodes the bitmap as PNG into memory and wraps the bytes. PNG is lossless, so the
     * quality value is ignored, and the whole encoded image is held in memory.
     */
    public static InputStream bitmap2InputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }


    /**
     * Writes name.PNG to the external cache dir when external storage is mounted, or to the
     * internal cache dir otherwise, replacing any file of that name. Returns the path, or null on
     * any exception.
     */
    public static String bitmapToImage(final Context context, final String name, final Bitmap bitmap) {
        File file = null;
        FileOutputStream fos = null;
        try {
            File localSaveDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                    context.getExternalCacheDir() : context.getCacheDir();
            file = new File(localSaveDir, name + ".PNG");
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            // PNG ignores the quality argument, so 90 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the three pure rotation tags map to degrees. Flipped or transposed orientations, a
     * missing tag (read as NORMAL) and any other value all give 0.
     */
    public static int exifOrientationToDegrees(ExifInterface exif) {
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Uses the screen size as the target bounds, so the output is roughly screen-sized.
     */
    public static String compressImage(Context context, String filePath) {
        return compressImage(context, filePath, com.drarezo.util.ScreenUtils.getScreenWidth(context),
                com.drarezo.util.ScreenUtils.getScreenHeight(context));
    }

    /**
     * This writes a downsampled, EXIF-rotated JPEG copy under DrareZo/Image and returns its path.
     * The input path is returned unchanged when decoding fails or anything throws. It is also
     * returned for GIFs, which are copied byte for byte so their frames are kept, and the copy's
     * path is not returned.
     */
    public static String compressImage(Context context, String filePath, int reqWidth, int reqHeight) {
        FileOutputStream fileOutputStream = null;
        File sourceFile = new File(filePath);
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only the size and MIME type and allocates no pixels. The same
            // options object is reused for the real decode below.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourceFile.getPath(), opts);
            /**
             * 获取图片mimetype,判断图片是否是gif,是则将gif保存到指定路径
             */
            String mimeType = opts.outMimeType;
            // A missing MIME type, from an unrecognised or unreadable file, is treated as a still
            // image. If its decode then fails, the input path is returned.
            if (TextUtils.isEmpty(mimeType) || !mimeType.contains("gif")) {
                // Example: a 4000x3000 image against a 1080x1920 screen gives ratios that round to
                // 4 and 2. The sample size is 4, so the decoded bitmap is 1000x750.
                opts.inSampleSize = computeImageInSampleSize(opts.outWidth, opts.outHeight, reqWidth, reqHeight);
                opts.inJustDecodeBounds = false;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inDither = false;
                // A null config lets the decoder choose the pixel format from the source.
                opts.inPreferredConfig = null;
                Bitmap bm = BitmapFactory.decodeFile(sourceFile.getPath(), opts);
                if (bm == null) {
                    return filePath;
                }
                // Bitmap.compress writes no EXIF data, so the pixels are rotated here to keep the
                // JPEG upright.
                bm = rotateBitmap(bm, getPictureDegreeFromPath(filePath));
                File outFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DrareZo/Image");
                if (!outFile.exists()) {
                    outFile.mkdirs();
                }
                // The millisecond prefix keeps copies of the same source made at different times
                // apart.
                File out = new File(outFile, System.currentTimeMillis() + "_" + sourceFile.getName());
                if (!out.exists()) {
                    out.createNewFile();
                }
                fileOutputStream = new FileOutputStream(out);
                bm.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                // The path changes to the output file only after compress has run, so an exception
                // anywhere earlier leaves the input path to be returned.
                filePath = out.getPath();
                bm.recycle();
            } else {
                // GIFs whose path already contains the output folder are not copied again.
                if (!filePath.contains("/DrareZo/Image")) {
                    File outFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DrareZo/Image");
                    if (!outFile.exists()) {
                        outFile.mkdirs();
                    }
                    FileUtils.copyFile(sourceFile, new File(outFile.getPath(), sourceFile.getName()), null);
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            // OutOfMemoryError is caught as well, so a decode too large for the heap falls back to
            // returning the input path.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
        return filePath;
    }

    //计算图片的缩放值
    public static int computeImageInSampleSize(int oWidth, int oHeight, int reqWidth, int reqHeight) {
        // Unlike calcInSampleSize, this rounds each ratio to the nearest integer, so 1.4 gives 1
        // and 1.5 gives 2. When only one side exceeds its bound, the other ratio may round to 0,
        // but max keeps the result at least 1.
        int inSampleSize = 1;
        if (oHeight > reqHeight || oWidth > reqWidth) {
            final int widthRatio = Math.round((float) oWidth / reqWidth);
            final int heightRatio = Math.round((float) oHeight / reqHeight);
            inSampleSize = Math.max(heightRatio, widthRatio);
        }
        return inSampleSize;
    }


    /**
     * Keeps the top-left square of the shorter side, trimmed to an even length, so 301x500 gives a
     * 300x300 crop. When the crop covers the whole source, createBitmap may return the source
     * bitmap itself.
     */
    public static Bitmap cropSquareBimtap(Bitmap bitmap) {
        int extractWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());
        extractWidth = (extractWidth / 2) * 2;
        return Bitmap.createBitmap(bitmap, 0, 0, extractWidth, extractWidth);
    }

    /**
     * Uses top and bottom, the furthest any glyph reaches, rather than ascent and descent, so line
     * counts based on it err on the low side.
     */
    public static float getFontHeight(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }


    /**
     * decode bitmap from content bytes
     *
     * @param ib
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeBitmapFromBytes(byte[] ib, int reqWidth, int reqHeight) {
        // Decodes in two passes: bounds first, then pixels at calcInSampleSize's truncated sample
        // size. Returns null when the bytes cannot be decoded.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(ib, 0, ib.length, options);
        // Calculate inSampleSize
        options.inSampleSize = calcInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(ib, 0, ib.length, options);
    }


    /**
     * 割取高亮区域
     *
     * @param bitmap
     * @param canvas
     * @param color
     */
    public static void drawHighlight(Bitmap bitmap, Canvas canvas, int color) {
        // Draws a blurred silhouette of the bitmap's alpha onto the caller's canvas. The blur mask
        // makes extractAlpha return a larger bitmap, and offsetXY receives the offset that keeps
        // the glow centred on the original position.
        Paint _paint = new Paint();
        BlurMaskFilter _filter = new BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL);
        _paint.setMaskFilter(_filter);
        int[] offsetXY = new int[2];// 存储投影偏移量 。
        Bitmap bitmap_hl = bitmap.extractAlpha(_paint, offsetXY);
        Paint pain = new Paint();
        pain.setColor(color);
        // Drawing an alpha-only bitmap paints it in the paint's colour, which is how the glow
        // takes on the given colour.
        canvas.drawBitmap(bitmap_hl, offsetXY[0], offsetXY[1], pain);
        // Only the temporary alpha bitmap is recycled; the source stays with the caller.
        bitmap_hl.recycle();
    }

    /**
     * For a BitmapDrawable this returns the drawable's own bitmap, so callers must not recycle it
     * while the drawable is in use. Other drawables are rendered at their intrinsic size into a
     * new ARGB_8888 bitmap. createBitmap throws when that size is not positive, as for drawables
     * that report -1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw, or the drawable paints into its previous bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Creates any missing parent directories, and an empty file if none exists; an existing file
     * is left unchanged.
     */
    public static void createFileWithParents(String filepath) throws IOException {
        File file = new File(filepath);
        File parentFile = file.getParentFile();
        parentFile.mkdirs();
        if (!file.exists()) {
            file.createNewFile();
        }
    }


    /**
     * Returns 0 when EXIF cannot be read, so unreadable files are treated as upright.
     */
    public static int getPictureDegreeFromPath(String path) {
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(path);
            return exifOrientationToDegrees(exifInterface);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * file转换为Base64字符串。
     *
     * @param file
     * @return 文件的base64 String
     */
    public static String fileToBase64(File file) {
        // Sizes the buffer from available() and encodes whatever a single read returned. Any I/O
        // failure leaves the result null. DEFAULT flags insert line breaks into the Base64 output.
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /**
     * 按屏幕宽度缩放默认的图片尺寸限制,只执行一次
     */
    public static void initScreenScale() {
        // The do/while(false) lets break skip the body once scaling has been done.
        do {
            if (sizeInitialized) {
                break;
            }
            if (MIMClient.getContext() != null) {
                // The target maximum width is three fifths of the screen width. On a 1080 px
                // screen it is 648, the factor is 648/500 = 1.296, and the limits become 129.6 and
                // 648 for both width and height.
                float i = com.drarezo.util.ScreenUtils.getScreenWidth(MIMClient.getContext()) * 3.0F / 5;
                float screenScale = i / maxImageWidth;
                // All four limits share one factor, which keeps their ratios, and maxImageWidth
                // ends up equal to the target width.
                minImageWidth *= screenScale;
                maxImageWidth *= screenScale;
                minImageHeight *= screenScale;
                maxImageHeight *= screenScale;
                DEF_IMAGE_SIZE_INFO = new ImageSizeInfo((int) minImageWidth, (int) minImageHeight);
                MLog.i("image size init :" + minImageWidth + "," + maxImageWidth + "," + minImageHeight + "," + maxImageHeight);
                sizeInitialized = true;
            } else {
                MLog.e("image size init failed ! MIMClient.getContext() is null");
            }
        } while (false);
    }

    /**
     * Fixes the shorter side at sideLength and scales the longer side with integer arithmetic. For
     * example, 4000x3000 with 200 gives 266x200.
     */
    public static int[] calcGalleryImageSize(String path, int sideLength) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Only an exact zero height takes this fallback. A failed bounds decode reports -1 for
        // both sides and falls through, giving a sideLength square.
        if (height == 0) {
            return new int[]{300, 200};
        }
        //短边固定为sideLength,长边按比例缩放
        if (width >= height) {
            size[0] = width * sideLength / height;
            size[1] = sideLength;
        } else {
            size[0] = sideLength;
            size[1] = height * sideLength / width;
        }
        return size;
    }

    /**
     * Uses the raw header dimensions without EXIF rotation, then applies the screen-scaled limits.
     */
    public static ImageSizeInfo calcImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return calcImageSize(width, height);
    }


    public static ImageSizeInfo calcImageSize23(int width, int height) {
        // Passing a smaller maximum width also lowers the wide-image threshold maxWidth/minHeight.
        // With unscaled limits it falls from 5.0 to about 3.33, so images switch to the cropped
        // wide layout at a lower aspect ratio.
        initScreenScale();
        //最大显示宽度限制为默认最大宽度的2/3.
        return calcImageSize(width, height, minImageWidth, maxImageWidth * 2 / 3, minImageHeight, maxImageHeight, DEF_IMAGE_SIZE_INFO);
    }


    public static ImageSizeInfo calculateImageSize(@NonNull Context context, int width, int height) {
        // Bounds of 136 dp and 40 dp are converted to pixels for the given context's density.
        int maxDefaultSize = SizeUtils.dp2px(context, 136.0f);
        int minDefaultSize = SizeUtils.dp2px(context, 40.0f);
        return calculateImageSize(context, width, height, minDefaultSize, maxDefaultSize);
    }

    /**
     * Unlike calcImageSize, this never crops. The longer side is clamped into [min, max], and the
     * shorter side follows the aspect ratio and is clamped too, so extreme ratios come out
     * distorted. With min 120 and max 408, a 1000x100 image becomes 408x120.
     */
    public static ImageSizeInfo calculateImageSize(@NonNull Context context, int width, int height, int minDefaultSize, int maxDefaultSize) {
        //如果宽高为零返回默认的尺寸
        if (width <= 0 || height <= 0) {
            return new ImageSizeInfo(minDefaultSize, minDefaultSize);
        }

        //计算图片的宽高比
        float ratio = width * 1.0f / height;
        ImageSizeInfo info = new ImageSizeInfo(width, height);
        // Portrait images clamp the height first and derive the width from it; square images take
        // the else branch.
        if (ratio < 1f) {
            //宽 < 高,高固定
            info.height = Math.min(maxDefaultSize, Math.max(info.height, minDefaultSize));
            info.width = (int) Math.min(maxDefaultSize, Math.max(info.height * ratio, minDefaultSize));
        } else {
            //宽 >= 高,宽固定
            info.width = Math.min(maxDefaultSize, Math.max(info.width, minDefaultSize));
            // Example with min 120 and max 408: a 1000x500 image has ratio 2, so the width is
            // clamped to 408 and the height becomes 204.
            info.height = (int) Math.min(maxDefaultSize, Math.max(minDefaultSize, info.width / ratio));
        }
        return info;
    }

    /**
     * Makes sure the shared limits are scaled first. Until MIMClient has a context, the unscaled
     * 100 to 500 px limits apply.
     */
    public static ImageSizeInfo calcImageSize(int width, int height) {
        initScreenScale();
        return calcImageSize(width, height, minImageWidth, maxImageWidth, minImageHeight, maxImageHeight, DEF_IMAGE_SIZE_INFO);
    }


    /**
     * Picks one of three layouts by aspect ratio. Tall images get the full max height and a width
     * clamped to [min, max]; wide images get the full max width and a clamped height; both use
     * CENTER_CROP. All other images are scaled uniformly into the box. The parameters shadow the
     * static fields, so callers can pass other limits.
     */
    public static ImageSizeInfo calcImageSize(int width, int height, float minImageWidth, float maxImageWidth,
                                              float minImageHeight, float maxImageHeight, ImageSizeInfo defImageSizeInfo) {

        //如果宽高为零返回默认的尺寸
        if (width <= 0 || height <= 0) {
            // Returns the given default instance itself, not a copy, so callers must not modify
            // the result.
            return defImageSizeInfo;
        }

        //计算图片的宽高比
        float ratio = width * 1.0f / height;
        ImageSizeInfo imageSizeInfo = new ImageSizeInfo(width, height);
        float originalWidth = width;
        float originalHeight = height;
        // With unscaled limits the tall threshold is 100/500 = 0.2. A 150x1000 image (ratio 0.15)
        // becomes 150x500 with scale 1.0, since the scale reflects only the width.
        if (ratio <= minImageWidth / maxImageHeight) {
            //限制高
            imageSizeInfo.scaleType = ImageView.ScaleType.CENTER_CROP;
            width = width < minImageWidth ? (int) minImageWidth : (width >= maxImageWidth ? (int) maxImageWidth : width);
            imageSizeInfo.width = width;//限制宽度,高度裁切
            imageSizeInfo.height = (int) maxImageHeight;
            imageSizeInfo.scale = width * 1.0f / originalWidth;
            return imageSizeInfo;
        } else if (ratio >= maxImageWidth / minImageHeight) {
            //限制宽
            imageSizeInfo.scaleType = ImageView.ScaleType.CENTER_CROP;
            // With unscaled limits the wide threshold is 500/100 = 5. A 3000x400 image (ratio 7.5)
            // becomes 500x400 with scale 1.0, since the scale is based on height only.
            imageSizeInfo.width = (int) maxImageWidth;
            height = height < minImageHeight ? (int) minImageHeight : (height >= maxImageHeight ? (int) maxImageHeight : height);
            imageSizeInfo.height = height;//限制高度,宽度裁切
            imageSizeInfo.scale = height * 1.0f / originalHeight;
            return imageSizeInfo;
        } else {
            //其他情况,缩放图片
            float scale = 1.0f;
            // Upscaling comes first: the larger factor lifts both sides to at least the minimums.
            // For example, 50x80 with 100 px minimums scales by 2.0 to 100x160.
            if (width < minImageWidth || height < minImageHeight) {
                scale = Math.max(minImageWidth / width, minImageHeight / height);
                height = (int) (scale * height + 0.5);
                width = (int) (scale * width + 0.5);
            }
            // Downscaling by the smaller factor then brings both sides within the maximums. For
            // example, 1000x800 with 500 px maximums scales by 0.5 to 500x400. Adding 0.5 before
            // the cast rounds to the nearest pixel.
            if (width > maxImageWidth || height > maxImageHeight) {
                scale = Math.min(maxImageWidth / width, maxImageHeight / height);
                height = (int) (scale * height + 0.5);
                width = (int) (scale * width + 0.5);
            }
            imageSizeInfo.setWidth(width);
            imageSizeInfo.setHeight(height);
            // The scale is recomputed from the final width, so it covers both steps together.
            imageSizeInfo.setScale(width * 1.0f / originalWidth);
            return imageSizeInfo;
        }


    }

    /**
     * Returns dimensions in display orientation by swapping width and height for the 90 and 270
     * degree tags only. A missing tag reads as UNDEFINED and is not swapped. Any exception,
     * including a file EXIF cannot open, gives {0, 0}.
     */
    public static int[] getImageWidthHeight(String filePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            //旋转90或270度时宽高互换
            if (orientation != ExifInterface.ORIENTATION_ROTATE_90 && orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                return new int[]{options.outWidth, options.outHeight};
            }
            return new int[]{options.outHeight, options.outWidth};
        } catch (Exception e) {
            e.printStackTrace();
            return new int[]{0, 0};
        }
    }

    /**
     * Decodes a nine-patch resource and renders it stretched to width x height into a new
     * ARGB_8888 bitmap. A non-positive resource id returns null.
     */
    public static Bitmap getNinePatch(Context context, int ninePatch, int width, int height) {
        if (ninePatch <= 0) {
            return null;
        }
        Resources resources = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, ninePatch);
        byte[] chunk = bitmap.getNinePatchChunk();
        NinePatchDrawable patchDrawable = new NinePatchDrawable(resources, bitmap, chunk, new Rect(), null);
        patchDrawable.setBounds(0, 0, width, height);
        Bitmap retBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBitmap);
        patchDrawable.draw(canvas);
        return retBitmap;
    }

    /**
     * Paints an anti-aliased rounded rectangle as a mask, then draws the source with SRC_IN so
     * only pixels inside the mask remain. The corners end up transparent, and pixels is the corner
     * radius used on both axes.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Wraps text by adding up per-character widths, each rounded up, and starts a new line when
     * the next character would pass textWidth. Explicit newlines also end a line. It stops after
     * as many lines as textHeight holds, with at least one. A null string gives an empty vector.
     */
    public static Vector<String> getTextLinesVector(TextPaint pText, String str, float textWidth, float textHeight) {
        Vector<String> vReturn = new Vector<String>();
        if (str == null) {
            return vReturn;
        }
        int nMaxLine;

        float fontHeight = getFontHeight(pText);
        // Example: a 60 px area with a 16 px font height allows 3 lines.
        nMaxLine = (int) (textHeight / fontHeight);
        if (nMaxLine <= 0) {
            nMaxLine = 1;
        }
        // calc how many row
        int nLineCount = 0, nStrLen = str.length();
        int nWidthCountPx = 0;
        int nSentencesInitPos = 0;
        int nSentencesCurPos = 0;
        char ch0;

        float widths[] = new float[1];

        for (int i = 0; i < nStrLen; i++) {
            nSentencesCurPos = i;
            ch0 = str.charAt(nSentencesCurPos);
            // Each character is measured on its own, so the total ignores kerning between
            // neighbours.
            pText.getTextWidths(String.valueOf(ch0), widths);
            if (ch0 == '\n') {
                nLineCount++;
                // The newline character ends the line and is not included in it.
                vReturn.addElement(str.substring(nSentencesInitPos, nSentencesCurPos));
                nSentencesInitPos = nSentencesCurPos + 1;
                nWidthCountPx = 0;
            } else {
                nWidthCountPx += (int) Math.ceil((double) widths[0]);
                if (nWidthCountPx > textWidth) {
                    nLineCount++;
                    vReturn.addElement(str.substring(nSentencesInitPos, nSentencesCurPos)); // exclude current char
                    nSentencesInitPos = nSentencesCurPos; // include current char
                    // The overflowing character starts the next line: decrementing i measures it
                    // again with the width reset. A character wider than textWidth produces empty
                    // lines until the line limit stops the loop.
                    i--;
                    nWidthCountPx = 0;
                } else {
                    // The last character flushes the remaining text. A string ending in a newline
                    // adds no trailing empty line.
                    if (i == nStrLen - 1) {
                        nLineCount++;
                        vReturn.addElement(str.substring(nSentencesInitPos, nStrLen)); // include current char
                    }

                }
            }
            // At the limit, the last line's final character is replaced by an ellipsis, but only
            // with two or more lines, and only when that line is non-empty and at least as long as
            // the line before it. A one-line limit never gets an ellipsis.
            if (nLineCount >= nMaxLine) {
                if (nLineCount >= 2) {
                    int lastLineIndex = nLineCount - 1;
                    if (vReturn.get(lastLineIndex).length() > 0 && vReturn.get(lastLineIndex).length() >= vReturn.get(lastLineIndex - 1).length()) {
                        String originStr = vReturn.get(lastLineIndex);
                        originStr = originStr.substring(0, originStr.length() - 1) + "...";
                        vReturn.set(lastLineIndex, originStr);
                    }
                }
                break;
            }
        }
        return vReturn;

    }

    /**
     * 创建黑白图像
     *
     * @param bitmap
     * @return
     */
    public static Bitmap grayBitmap(Bitmap bitmap) {
        // Draws through a zero-saturation colour matrix into a new ARGB_8888 bitmap. Alpha is kept
        // and the source is not changed.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        // 饱和度 0:灰度图像
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return newBitmap;
    }

    /**
     * 黑白图像
     *
     * @param drawable
     */
    public static void grayDrawable(Drawable drawable) {
        // Changes the passed drawable in place; clearing its colour filter restores the colours.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        drawable.setColorFilter(colorMatrixFilter);
    }


    /**
     * 创建发光图像
     *
     * @param bitmap
     * @return
     */
    public static Bitmap highlightImage(Bitmap bitmap) {
        // 创建一个比原图宽高各大96像素的位图
        Bitmap paintBitmap = Bitmap.createBitmap(bitmap.getWidth() + 96, bitmap.getHeight() + 96,
                Bitmap.Config.ARGB_8888);
        // 创建一个画布,
        Canvas canvas = new Canvas(paintBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The 48 px shift centres the source in the canvas, which is 96 px larger, leaving 48 px
        // on each side for the 15 px blur.
        canvas.translate(48, 48);
        // 画笔
        Paint paint = new Paint();
        // 模糊遮罩
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blurMaskFilter);
        int[] offsetXy = new int[2];
        // 内置图提取轮廓
        Bitmap bitmapFrame = bitmap.extractAlpha(paint, offsetXy);
        //创建画笔
        Paint paintColor = new Paint();
        paintColor.setColor(Color.WHITE);
        // The offsets are relative to the translated origin, so the white glow lines up with the
        // source drawn next at 0,0.
        canvas.drawBitmap(bitmapFrame, offsetXy[0], offsetXy[1], paintColor);
        bitmapFrame.recycle();
        // The source is drawn last so it sits on top of its own glow.
        canvas.drawBitmap(bitmap, 0, 0, null);
        return paintBitmap;
    }

    /**
     * Decodes the whole stream at full size in RGB_565, which drops alpha and uses half the memory
     * per pixel of ARGB_8888. Returns null if the stream cannot be decoded.
     */
    public static Bitmap loadBitmap(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bmp = BitmapFactory.decodeStream(stream, null, options);
        return bmp;
    }


    /**
     * Draws the first bitmap unscaled, then the second stretched to newWidth x newHeight through
     * SRC_IN. The second shows only where the first left pixels, using their alpha as a mask. Any
     * part of the first beyond the target size is clipped.
     */
    public static Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap,
                                     int newWidth, int newHeight) {
        Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        float scaleWidht = 1;
        float scaleHeight = 1;
        Matrix matrix = new Matrix();

        scaleWidht = ((float) newWidth / secondBitmap.getWidth());
        scaleHeight = ((float) newHeight / secondBitmap.getHeight());
        // Each axis is scaled on its own, so a 200x100 bitmap drawn into 400x400 scales by 2 and 4
        // and is stretched rather than fitted.
        matrix.setScale(scaleWidht, scaleHeight);
        paint.setAntiAlias(true);
        canvas.drawBitmap(firstBitmap, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The matrix is set after the first draw, so it affects only the second bitmap.
        canvas.setMatrix(matrix);
        canvas.drawBitmap(secondBitmap, 0, 0, paint);

        return bitmap;
    }

    /**
     * Composites the same way as the four-argument version, then recycles both inputs, so callers
     * must not use either bitmap afterwards.
     */
    public static Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap,
                                     int newWidth, int newHeight, boolean isSender) {
        Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        float scaleWidht = 1;
        float scaleHeight = 1;
        Matrix matrix = new Matrix();

        scaleWidht = ((float) newWidth / secondBitmap.getWidth());
        scaleHeight = ((float) newHeight / secondBitmap.getHeight());
        matrix.setScale(scaleWidht, scaleHeight);
        paint.setAntiAlias(true);
        canvas.drawBitmap(firstBitmap, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.setMatrix(matrix);
        canvas.drawBitmap(secondBitmap, 0, 0, paint);
        // Recycling happens after the last draw; the output has its own pixels.
        firstBitmap.recycle();
        secondBitmap.recycle();
        return bitmap;
    }

    /**
     * Composites the two bitmaps as mergeBitmap does, then draws a dark band over the lower two
     * fifths and fits the text inside it, cut to the lines that fit.
     */
    public static Bitmap mergeLocationBitmap(Bitmap firstBitmap, Bitmap secondBitmap, String text,
                                             int newWidth, int newHeight) {
        Context context = CommonApplication.getAppContext();
        Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        float scaleWidht;
        float scaleHeight;
        Matrix matrix = new Matrix();

        scaleWidht = (float) newWidth / secondBitmap.getWidth();
        // The denominator is computed in integers, so this factor comes to about newWidth divided
        // by the second bitmap's width, the same as the horizontal one. With newWidth 400,
        // newHeight 300 and a 200 px wide bitmap, both are 300/150 = 2. The aspect ratio is kept,
        // so the image may overrun or fall short of newHeight.
        scaleHeight = (float) newHeight / (newHeight * secondBitmap.getWidth() / newWidth);
        matrix.setScale(scaleWidht, scaleHeight);
        paint.setAntiAlias(true);
        canvas.drawBitmap(firstBitmap, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.setMatrix(matrix);
        canvas.drawBitmap(secondBitmap, 0, 0, paint);

        /*
         * draw text rect
         */
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(SizeUtils.sp2px(context, 12.0f));
        textPaint.setAntiAlias(true);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        // The paint still has the SRC_IN mode, so the band only shows where pixels were already
        // drawn. The scale matrix set above is cleared first, so this rectangle and the text are
        // placed in bitmap coordinates.
        canvas.setMatrix(null);
        paint.setStyle(Paint.Style.FILL);
        // Under SRC_IN the band replaces the pixels beneath it with this black, its alpha being
        // 0x90/0xFF times theirs, rather than blending over them.
        paint.setColor(0x90000000);
        Rect rect;
        // The band covers the bottom two fifths; newHeight 300 gives rows 180 to 300.
        rect = new Rect(0, newHeight * 3 / 5, newWidth, newHeight);
        canvas.drawRect(rect, paint);

        /*
         * draw text
         */
        int textWidth = rect.width() - SizeUtils.dp2px(context, 11 * 2);
        // Leaves 11 dp on each side and 2 dp of height. The lines are wrapped and ellipsized here
        // and rejoined with newlines, so StaticLayout, given the same width, keeps those breaks.
        Vector<String> vecText = getTextLinesVector(textPaint, text, textWidth, rect.height() - SizeUtils.dp2px(context, 2));
        String newStr = joinLines(vecText);
        StaticLayout textLayout = new StaticLayout(newStr, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        canvas.save();
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The text starts 10 dp from the band's left edge and 2 dp below its top. save and restore
        // undo this translation.
        canvas.translate(rect.left + SizeUtils.dp2px(context, 10), rect.top + + SizeUtils.dp2px(context, 2));
        textLayout.draw(canvas);
        canvas.restore();

        return bitmap;
    }


    /**
     * Reads EXIF from the stream's current position. Unlike getPictureDegreeFromPath, an
     * IOException reaches the caller instead of turning into 0.
     */
    public static int readPictureDegree(InputStream fileStream) throws IOException {
        ExifInterface exifInterface = new ExifInterface(fileStream);
        return exifOrientationToDegrees(exifInterface);

    }

    /**
     * 将输入流转换为byte[]
     *
     * @param inStream
     * @return
     * @throws Exception
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies the stream in 1 KB chunks to its end, then closes both streams, so the caller's
        // stream cannot be reused.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        byte[] data;
        try {
            data = outSteam.toByteArray();
        } finally {
            outSteam.close();
            inStream.close();
        }
        return data;
    }


    /**
     * 旋转图片
     *
     * @param bitmap
     * @param angle
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {

        // Returns a new filtered bitmap whose bounds are recomputed to hold the rotation. For
        // angle 0 createBitmap may return the source itself. The source is never recycled here.
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }



    public static Bitmap safeLoadBitmap(InputStream is, int reqWidth, int reqHeight) {
        try {
            // Buffers up to 512 KB so that reset can rewind after the bounds pass and the same
            // data can be decoded again. If the bounds pass read past the mark, reset throws and
            // the method returns null.
            InputStream bufferedIs = new BufferedInputStream(is, 1024 * 512);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bufferedIs.mark(1024 * 512);
            BitmapFactory.decodeStream(bufferedIs, null, options);
            bufferedIs.reset();
            int sampleSize = calcInSampleSize(options, reqWidth, reqHeight);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sampleSize;
            // The second pass decodes in RGB_565 at calcInSampleSize's truncated sample size.
            Bitmap bmp = BitmapFactory.decodeStream(bufferedIs, null, opts);
            // Closing the buffered wrapper also closes the caller's stream.
            bufferedIs.close();
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Creates the parent directories and the file, then writes PNG, which ignores the quality of
     * 80. Failures are only logged, so callers get no sign of them.
     */
    public static void saveBitmap(Bitmap bmp, String filepath) {
        try {
            createFileWithParents(filepath);
            FileOutputStream fileOutputStream = new FileOutputStream(filepath);
            bmp.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
            fileOutputStream.close();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Android 主动拍照缩放问题
     *
     * @param activity
     * @param requestCode
     * @param filePath        图片选取目录
     */
    public static void takePhoto(Activity activity, int requestCode, String filePath) {
        // Starts the camera app to write the full-size photo to filePath. The result comes to
        // onActivityResult with requestCode, and the image is in the file rather than the result
        // intent. Parent directories are created only when the file does not exist yet.
        Uri uri;
        File file = new File(filePath);
        if (!file.exists())
            file.getParentFile().mkdirs();

        uri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Renders the view through viewToBitmap, saves it through bitmapToImage as name.PNG in a cache
     * directory, and returns that path or null.
     */
    public static String viewSaveToImage(@NonNull String name, @NonNull View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);

        // 把一个View转换成图片
        Bitmap cacheBmp = viewToBitmap(view);

        String imagePath = BitmapUtil.bitmapToImage(view.getContext(), name, cacheBmp);
        return imagePath;
    }

    /**
     * The view must be laid out, because createBitmap throws for zero width or height. The
     * background is drawn first, or white when there is none, and view.draw then paints the whole
     * view, its own background included, on top.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    public static Drawable viewToDrawable(View view) {
        Bitmap bitmap = viewToBitmap(view);
        if (bitmap != null) {
            // Wrapping with the view's resources gives the drawable the display density when it is
            // drawn.
            Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
            return drawable;
        }
        return null;
    }

}
