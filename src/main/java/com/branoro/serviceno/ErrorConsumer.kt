/*
 * Logs each Throwable that RxJava hands to accept through MLog.e, and offers one shared instance
 * for subscribers to pass as their error callback.
 */
package com.branoro.serviceno

import com.drarezo.log.MLog

import io.reactivex.functions.Consumer

class ErrorConsumer: Consumer<Throwable> {
    companion object {
        val instance = ErrorConsumer()
    }

    protected fun logError(throwable: Throwable?) {
        MLog.e(throwable)
    }

    @Throws(Exception::class)
    override fun accept(throwable: Throwable?) {
        logError(throwable)
    }
}
