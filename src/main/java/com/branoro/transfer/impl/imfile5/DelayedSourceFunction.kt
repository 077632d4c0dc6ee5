/*
 * Maps every timer tick to the same wrapped observable and ignores the tick value, so a concatMap
 * after Observable.timer subscribes to it only once the delay ends.
 */
package com.branoro.transfer.impl.imfile5

import com.drarezo.imfile.api.IMFileEvent
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class DelayedSourceFunction(private val observable: Observable<IMFileEvent>) :
    Function<Long, ObservableSource<out IMFileEvent>> {
    override fun apply(t: Long): ObservableSource<out IMFileEvent> {
        return provideSource(t)
    }

    fun provideSource(tick: Long): ObservableSource<out IMFileEvent> {
        return observable
    }

}
