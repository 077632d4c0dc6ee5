/*
 * Adapts a Kotlin lambda on Throwable into an RxJava Consumer, used as a subscribe error callback.
 */
package com.branoro.serviceno.adapter

import io.reactivex.functions.Consumer

class FunctionConsumer(private val handler: Function1<Throwable, Unit>) : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(o: Throwable) {
        handler.invoke(o)
    }
}
