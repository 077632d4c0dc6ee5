/*
 * Bitmap helpers: redraw a bitmap into another config, make a mutable copy with fallbacks,
 * estimate a bitmap's memory by API level, composite a scaled and centered image under a
 * background, and write bitmaps to files. Each function stands alone, except that both save
 * methods call ensureFileExists before opening the output stream.
 */
package com.drarezo.camerax.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Build
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 *
 * Description: BitmapUtils
 */
object BitmapUtils2{

    //Bitmap转为指定格式
    fun convertConfig(bitmap: Bitmap, config: Bitmap.Config?): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        // The non-null assertion throws if config is null; drawing onto the new bitmap converts
        // the pixels into that config.
        val convertedBitmap = Bitmap.createBitmap(width, height, config!!)
        val canvas = Canvas(convertedBitmap)
        val paint = Paint()
        paint.color = Color.BLACK
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return convertedBitmap
    }

    /**
     * 图片画板优化
     * @param toTransform
     * @return
     */
    fun copyToMutable(toTransform: Bitmap): Bitmap {
        var copy = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        if (copy == null) {
            // Falls back to the smaller RGB_565 format when the ARGB_8888 copy returns null.
            copy = toTransform.copy(Bitmap.Config.RGB_565, true)
        }
        //最后兜底取方法
        if (copy == null) {
            // In this last fallback the result is twice the source's width and height, with the
            // source drawn scaled by 2, so callers get different dimensions than the input.
            copy = Bitmap.createBitmap(
                toTransform.width * 2,
                toTransform.height * 2,
                toTransform.config!!
            )
            val canvas = Canvas(copy)
            val paint = Paint()
            paint.color = Color.BLACK
            val matrix = Matrix()
            matrix.setScale(2f, 2f)
            canvas.drawBitmap(toTransform, matrix, paint)
        }
        return copy
    }

    /**
     * 测量Bitmap占内存的大小，确保不会OOM
     */
    fun getBitmapSize(bitmap: Bitmap?): Int {
        if (bitmap == null) return 0
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) { // 4.4
            try {
                // allocationByteCount can be larger than byteCount when a bitmap's memory is
                // reused, so it is preferred where available.
                return bitmap.allocationByteCount
            } catch (npe: NullPointerException) {
                // fall through to the other two ways of getting size
            }
        }
        val size: Int
        size = if (Build.VERSION.SDK_INT >= 12) {
            bitmap.byteCount
        } else {
            bitmap.height * bitmap.rowBytes
        }
        return size
    }

    /**
     * 将src缩放居中绘制，再叠加bg
     * @param src
     * @param bg
     * @return
     */
    fun overlayCentered(src: Bitmap, bg: Bitmap): Bitmap? {
        val width = bg.width
        val height = bg.height
        // Taking the larger ratio makes src fit inside bg; for src 200x100 on bg 100x100, scale is
        // 2, src is drawn at 100x50, left is 0 and top is 25.
        val scale = Math.max(src.width * 1.0f / bg.width, src.height * 1.0f / bg.height)
        //create the new blank bitmap
        val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val cv = Canvas(newBitmap)
        val left = ((width - src.width / scale).toInt() / 2)
        val top = ((height - src.height / scale).toInt() / 2)
        val matrix = Matrix()
        matrix.postScale(1 / scale, 1 / scale)
        matrix.postTranslate(left.toFloat(), top.toFloat())
        //draw fg into
        cv.drawBitmap(src, matrix, null)
        //draw bg into
        cv.drawBitmap(bg, 0f, 0f, null)
        cv.save()
        cv.restore()
        return newBitmap
    }

    fun ensureFileExists(path: String?) {
        path?.let {
            val file = File(path)
            // Parent directories must exist before createNewFile can succeed.
            file.parentFile?.mkdirs()
            //若file.parentFile未被创建 则无法创建文件
            if (!file.exists()) file.createNewFile()
        }
    }

    fun saveBitmap(bmp: Bitmap, format: Bitmap.CompressFormat, path: String?, quality: Int) {
        try {
            ensureFileExists(path)
            // use closes the stream even if compress throws; every error is only printed, so
            // callers get no failure signal.
            FileOutputStream(path).use { stream ->
                bmp.compress(format, quality, stream)
                stream.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun savePng(bitmap: Bitmap?, filePath: String?) {
        var fos: FileOutputStream? = null
        try {
            ensureFileExists(filePath)
            fos = FileOutputStream(filePath)
            // PNG is lossless, so the quality value of 80 has no effect.
            bitmap!!.compress(Bitmap.CompressFormat.PNG, 80, fos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
                bitmap?.apply { System.gc() }//为了虚拟机早点清除该bitmap所占内存
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

}
