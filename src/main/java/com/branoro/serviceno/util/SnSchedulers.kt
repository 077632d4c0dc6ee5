package com.branoro.serviceno.util

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

/**
 * The service accounts' database work runs on one background thread, in order.
 */
object SnSchedulers {
    private val background: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    @JvmStatic
    fun background(): Scheduler = background
}
