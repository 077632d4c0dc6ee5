/*
 * Forwards OkHttp logging messages to Logcat at debug level, each one prefixed.
 */
package com.drarezo.biz.mip

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

internal object HttpLogger:HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.d("star", "=========$message")
    }

}
