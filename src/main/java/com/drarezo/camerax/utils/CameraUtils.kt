/*
 * Reads image rotation from EXIF orientation, converts between dp, sp and pixels using the display
 * metrics of a given Context, and turns accelerometer gravity readings into a rotation angle. The
 * stream and path readers both go through getExifRotation, so both report only 0, 90, 180 or 270.
 */
package com.drarezo.camerax.utils

import android.content.Context
import androidx.exifinterface.media.ExifInterface
import java.io.IOException
import java.io.InputStream
import kotlin.math.abs

object CameraUtils {

    const val TAG = "MxCamera"
    const val KEY_EVENT_ACTION = "key_event_action"
    const val KEY_EVENT_EXTRA = "key_event_extra"

    @Throws(IOException::class)
    fun getRotationFromStream(fileStream: InputStream?): Int {
        // Parse errors reach the caller as IOException, unlike getRotationFromPath, which catches
        // them.
        val exifInterface = ExifInterface(fileStream!!)
        return getExifRotation(exifInterface)
    }

    fun getRotationFromPath(path: String): Int {
        return try {
            getExifRotation(ExifInterface(path))
        } catch (e: IOException) {
            e.printStackTrace()
            // An unreadable file is reported as no rotation.
            0
        }
    }

    fun getExifRotation(exifInterface: ExifInterface): Int {
        // A missing orientation tag defaults to normal, and mirrored or transposed orientations
        // fall to the else branch, so only pure rotations give a non-zero angle.
        when (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> return 90
            ExifInterface.ORIENTATION_ROTATE_180 -> return 180
            ExifInterface.ORIENTATION_ROTATE_270 -> return 270
            else -> return 0
        }
    }

    @JvmStatic
    fun dpToPx(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds non-negative results to the nearest pixel, e.g. 12dp
        // at density 2.625 is 31.5, plus 0.5 gives 32.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun pxToDp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    fun pxToSp(context: Context, pxValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (pxValue / fontScale + 0.5f).toInt()
    }

    fun spToPx(context: Context, spValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

    /**
     * Screen orientation based on Accelerometer result
     */
    fun getOrientationFromGravity(x: Float, y: Float): Int {
        var orientation = 0
        val xVal: Float
        val yVal: Float
        xVal = Math.abs(x)
        yVal = abs(y)
        // The dominant axis decides, and ties go to the y branch; x needs more than 4 either way
        // and y more than threshold, e.g. x=5, y=2 gives 270, x=1, y=-8 gives 180, and x=1, y=5
        // stays 0.
        if (xVal > yVal) {
            orientation = if (x > 4) {
                270
            } else if (x < -4) {
                90
            } else {
                0
            }
        } else {
            orientation = if (y > threshold) {
                0
            } else if (y < -threshold) {
                180
            } else {
                0
            }
        }
        return orientation
    }

    private const val threshold = 7
}
