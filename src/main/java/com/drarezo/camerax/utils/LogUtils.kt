/*
 * Logs debug, info and error messages under one tag, passing null messages as empty strings.
 */
package com.drarezo.camerax.utils

import android.util.Log

object LogUtils {

    const val TAG = "MxCamera"

    fun debug(msg: String?) {
        Log.d(TAG, msg ?: "")
    }

    fun info(msg: String?) {
        Log.i(TAG, msg ?: "")
    }

    fun error(msg: String?) {
        Log.e(TAG, msg ?: "")
    }

}
