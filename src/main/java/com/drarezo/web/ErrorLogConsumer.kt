/*
 * Logs each error an RxJava stream delivers through MLog.e.
 */
package com.drarezo.web

import com.drarezo.log.MLog
import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        MLog.e(t)
    }
}
