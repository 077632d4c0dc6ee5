/*
 * Keeps one shared Builder that the activity and other classes read through static getters.
 * createBuilder replaces it, the caller chains the with-methods, and launch then computes
 * timestamped output paths and starts MxCameraActivity. In watermark-only mode without a URI,
 * launch instead reports WATER_MARK_URI_ERROR. While no builder exists, the getters return
 * defaults: an empty path, a one-day cache time and false flags. The builder must exist before the
 * activity starts.
 */
package com.drarezo.camerax

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.annotation.IntRange

import com.drarezo.camerax.utils.FileUtils2

import java.io.File
import java.util.Locale

object MxCameraManager {
    @SuppressLint("StaticFieldLeak")
    internal var builder: Builder? = null

    @JvmStatic
    val path: String
        get() {
            // Resolved on each read from the builder's context; the result is an empty string when
            // no builder is set.
            return builder?.let {
                return@let FileUtils2.getSaveDir(it.context)
            } ?: ""
        }

    @JvmStatic
    val cacheTime: Long
        get() = builder?.cacheTime ?: 86400000L

    @JvmStatic
    val capturePath: String
        get() = builder?.capturePath ?: ""

    @JvmStatic
    val waterPath: String
        get() = builder?.waterPath ?: ""

    @JvmStatic
    val isCaptureAndWaterMark: Boolean
        get() = builder?.mode == Mode.CAPTURE_AND_WATER_MARK

    @JvmStatic
    val isJpg: Boolean
        get() = builder?.imageType == ImageType.JPG

    @JvmStatic
    @Synchronized
    fun createBuilder(context: Context): Builder {
        return Builder(context).also { builder = it }
    }

    //图片类型
    enum class ImageType {
        JPG, PNG
    }

    //模式
    enum class Mode {
        CAPTURE_AND_WATER_MARK, WATER_MARK
    }

    /**
     * The internal constructor means outside code goes through createBuilder, which also registers
     * the instance as the shared builder.
     */
    class Builder internal constructor(context: Context) {
        @SuppressLint("StaticFieldLeak")
        var context: Context = context
        var quickCapture = false
        var useGraffiti = true
        var quality = 80

        var imageType: ImageType = ImageType.JPG

        /**
         * Both paths are overwritten by launch, so values set before launching are lost.
         */
        var capturePath: String = ""
        var waterPath: String = ""

        var watermarkTextArray: Array<String> = arrayOf()
        var listener: ResultListener? = null

        var mode: Mode = Mode.CAPTURE_AND_WATER_MARK
        var waterMarkUri: Uri? = null

        //缓存文件清理时间
        var cacheTime: Long = 60 * 60 * 1000 * 24

        fun withQuickCapture(enable: Boolean): Builder {
            this.quickCapture = enable
            return this
        }
        fun withGraffiti(enable: Boolean): Builder {
            this.useGraffiti = enable
            return this
        }

        /**
         * IntRange is only a lint check; values outside 0 to 100 are stored unchanged.
         */
        fun withQuality(@IntRange(from = 0, to = 100) quality: Int): Builder {
            this.quality = quality
            return this
        }

        fun withWaterMarkUri(uri: Uri): Builder {
            this.waterMarkUri = uri
            return this
        }

        fun withWatermarkText(list: List<String>): Builder {
            // The list is copied into a new array, so later changes to the list do not affect the
            // builder.
            this.watermarkTextArray = list.toTypedArray()
            return this
        }

        fun withImageType(type: ImageType): Builder {
            this.imageType = type
            return this
        }

        fun withListener(listener: ResultListener?): Builder {
            this.listener = listener
            return this
        }

        fun withMode(mode: Mode): Builder {
            this.mode = mode
            return this
        }

        fun withCacheTime(cacheTime: Long): Builder {
            this.cacheTime = cacheTime
            return this
        }

        fun launch() {
            // The path is read through MxCameraManager, so it uses the currently registered
            // builder's context.
            val storePath = path
            val timeStamp = System.currentTimeMillis()
            // Both names share one timestamp; for example, timestamp 12345 with JPG gives
            // capture-12345.jpg and water-mark-12345.jpg.
            val captureFileName =
                "capture-" + timeStamp + "." + imageType.toString()
                    .lowercase(Locale.getDefault())
            val waterMarkFileName =
                "water-mark-" + timeStamp + "." + imageType.toString()
                    .lowercase(Locale.getDefault())
            capturePath =
                storePath + File.separator + captureFileName
            waterPath =
                storePath + File.separator + waterMarkFileName
            when (mode) {
                Mode.CAPTURE_AND_WATER_MARK -> {
                    context.startActivity(Intent(context, MxCameraActivity::class.java).apply {
                        // NEW_TASK is needed because the stored context may not be an Activity.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })

                }
                Mode.WATER_MARK -> {
                    // With a null URI no activity starts; onFailed is called only if a listener is
                    // set, and otherwise nothing happens.
                    waterMarkUri?.run {
                        context.startActivity(Intent(context, MxCameraActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        })
                    } ?: listener?.onFailed(MxCameraError.WATER_MARK_URI_ERROR)
                }
            }

        }

        /**
         * Multi-line dump of every setting, logged by the activity at startup.
         */
        override fun toString(): String {
            return " \n==========MxCamera params==========\n" +
                    "Builder(context=$context, \n" +
                    "quickCapture=$quickCapture, \n" +
                    "useGraffiti=$useGraffiti, \n" +
                    "quality=$quality, \n" +
                    "imageType=$imageType, \n" +
                    "capturePath='$capturePath', \n" +
                    "waterPath='$waterPath', \n" +
                    "watermarkTextArray=${watermarkTextArray.contentToString()}, \n" +
                    "listener=$listener, \n" +
                    "mode=$mode, \n" +
                    "waterMarkUri=$waterMarkUri, \n" +
                    "cacheTime=$cacheTime)\n" +
                    "==================================="
        }
    }
}
