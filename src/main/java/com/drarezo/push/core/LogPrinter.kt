/*
 * Declares a sink for log lines with one method per level (d, e, i, v, w), each taking a tag and a
 * message, optionally with a Throwable; w alone also takes a Throwable without a message.
 */
package com.drarezo.push.core

/**
 * Where the push code's log lines go, one method per level.
 */
interface LogPrinter {
    fun d(tag: String, msg: String)
    fun e(tag: String, msg: String)
    fun i(tag: String, msg: String)
    fun v(tag: String, msg: String)
    fun w(tag: String, msg: String)
    fun d(tag: String, msg: String, throwable: Throwable)
    fun e(tag: String, msg: String, throwable: Throwable)
    fun i(tag: String, msg: String, throwable: Throwable)
    fun v(tag: String, msg: String, throwable: Throwable)
    fun w(tag: String, msg: String, throwable: Throwable)
    fun w(tag: String, throwable: Throwable)
}
