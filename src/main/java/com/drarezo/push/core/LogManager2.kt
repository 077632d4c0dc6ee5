/*
 * Forwards every log call, with or without a throwable, to whichever LogPrinter is held in
 * printer, which starts as an AndroidLogPrinter. Since this is a single shared object, changing
 * printer changes the output for every caller in the process.
 */
package com.drarezo.push.core

import android.util.Log

object LogManager2 : LogPrinter {

    /**
     * Assigning another LogPrinter here sends all later calls made through this object to it.
     * Calls already made are not resent.
     */
    var printer: LogPrinter = AndroidLogPrinter()

    override fun d(tag: String, msg: String) {
        printer.d(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        printer.e(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        printer.i(tag, msg)
    }

    override fun v(tag: String, msg: String) {
        printer.v(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        printer.w(tag, msg)
    }

    override fun d(tag: String, msg: String, throwable: Throwable) {
        printer.d(tag, msg, throwable)
    }

    override fun e(tag: String, msg: String, throwable: Throwable) {
        printer.e(tag, msg, throwable)
    }

    override fun i(tag: String, msg: String, throwable: Throwable) {
        printer.i(tag, msg, throwable)
    }

    override fun v(tag: String, msg: String, throwable: Throwable) {
        printer.v(tag, msg, throwable)
    }

    override fun w(tag: String, msg: String, throwable: Throwable) {
        printer.w(tag, msg, throwable)
    }

    /**
     * This warning overload takes no message. Only the tag and the throwable reach the printer.
     */
    override fun w(tag: String, throwable: Throwable) {
        printer.w(tag, throwable)
    }

    /**
     * Log priority levels, equal to those of android.util.Log.
     */
    const val LEVEL_VERBOSE = Log.VERBOSE
    const val LEVEL_DEBUG = Log.DEBUG
    const val LEVEL_INFO = Log.INFO
    const val LEVEL_WARN = Log.WARN
    const val LEVEL_ERROR = Log.ERROR
    const val LEVEL_ASSERT = Log.ASSERT
}
