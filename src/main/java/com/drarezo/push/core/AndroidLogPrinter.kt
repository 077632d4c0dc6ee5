/*
 * Forwards each LogPrinter call straight to android.util.Log with the same tag, message and
 * throwable, so LogPrinter output ends up in Logcat on Android.
 */
package com.drarezo.push.core

import android.util.Log

class AndroidLogPrinter : LogPrinter {
    override fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun v(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    override fun d(tag: String, msg: String, throwable: Throwable) {
        Log.d(tag, msg, throwable)
    }

    override fun e(tag: String, msg: String, throwable: Throwable) {
        Log.e(tag, msg, throwable)
    }

    override fun i(tag: String, msg: String, throwable: Throwable) {
        Log.i(tag, msg, throwable)
    }

    override fun v(tag: String, msg: String, throwable: Throwable) {
        Log.v(tag, msg, throwable)
    }

    override fun w(tag: String, msg: String, throwable: Throwable) {
        Log.w(tag, msg, throwable)
    }

    /**
     * The only overload without a message; Log.w then logs just the throwable's stack trace under
     * the tag.
     */
    override fun w(tag: String, throwable: Throwable) {
        Log.w(tag, throwable)
    }
}
