/*
 * Logs under the tag MxLog, either through native functions or through Kotlin wrappers over
 * android.util.Log; creating the object also triggers BaseNative's library loading.
 */
package com.drarezo.security

import android.util.Log

object MxLog : BaseNative() {
    private const val TAG = "MxLog"

    @JvmStatic
    external fun debug(message: String?)
    @JvmStatic
    external fun warn(message: String?)
    @JvmStatic
    external fun verbose(message: String?)
    @JvmStatic
    external fun info(message: String?)
    @JvmStatic
    external fun error(message: String?)

    @JvmStatic
    fun d(message: String?) {
        // toString() on a null message logs the text null instead of throwing.
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun w(message: String?) {
        Log.w(TAG, message.toString())
    }

    @JvmStatic
    fun i(message: String?) {
        Log.i(TAG, message.toString())
    }

    @JvmStatic
    fun e(message: String?) {
        Log.e(TAG, message.toString())
    }

    @JvmStatic
    fun v(message: String?) {
        Log.v(TAG, message.toString())
    }
}
