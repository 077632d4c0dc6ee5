/*
 * Decodes a QR code from a bitmap through FileDecoder, either reporting through an AnalyzeCallback
 * or blocking until decoding ends. decodeQrCode wraps decodeAsync with a one-count latch and a
 * one-slot array that the success callback fills before releasing the latch.
 */
package com.drarezo

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.branoro.brcode.activity.ScanFragment
import com.branoro.brcode.result.AnalyzeCallback
import com.tencent.tmf.scan.api.FileDecoder
import com.tencent.tmf.scan.api.ValueCallback
import java.util.concurrent.CountDownLatch

object ScanHelper {
    fun decodeAsync(context: Context, bitmap: Bitmap?, callback: AnalyzeCallback) {
        // A null or empty decoded string counts as failure. Any other value is reported as a
        // QR_CODE Result with no raw bytes or result points.
        FileDecoder.get().decode(context.applicationContext, System.currentTimeMillis(), bitmap,
                ValueCallback<String> { value ->
                    if (value == null || value.isEmpty()) {
                        callback.onAnalyzeFailed(bitmap)
                    } else {
                        callback.onAnalyzeSuccess(bitmap, Result(value, null, null, BarcodeFormat.QR_CODE))
                    }
                })
    }

    fun decodeQrCode(context: Context, bitmap: Bitmap?): Result? {
        val latch = CountDownLatch(1)
        val results = arrayOfNulls<Result>(1)
        val callback = object : AnalyzeCallback {
            override fun onAnalyzeFailed(bitmap: Bitmap?) {
                latch.countDown()
            }

            override fun onAnalyzeSuccess(bitmap: Bitmap?, result: Result) {
                results[0] = result
                latch.countDown()
            }

            override fun onActivityResult(fragment: ScanFragment, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                return false
            }
        }

        try {
            decodeAsync(context, bitmap, callback)
            // Blocks with no timeout until one of the callbacks counts down.
            latch.await()
        } catch (e: InterruptedException) {
            // On interrupt the result is discarded and null is returned. Null is also returned
            // when decoding fails, since results[0] stays unset.
            latch.countDown()
            return null
        }
        return results[0]
    }

    fun initTokenHelper(activity: FragmentActivity) {
        // Starts TokenHelper's heartbeat-driven token refresh.
        TokenHelper.init()
    }

    fun release() {

    }
}
