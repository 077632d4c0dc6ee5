/*
 * A shared RxJava error consumer that sends any Throwable it receives to MLog.e.
 * McCordovaActivity.showTitle uses it as the error handler of its subscription.
 */
package com.drarezo.web

import com.drarezo.log.MLog

import io.reactivex.functions.Consumer

internal class ShowTitleErrorConsumer private constructor() : Consumer<Throwable> {
    private fun logError(e: Throwable) {
        MLog.e(e)
    }

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        logError(throwable)
    }

    companion object {
        val instance = ShowTitleErrorConsumer()
    }
}
