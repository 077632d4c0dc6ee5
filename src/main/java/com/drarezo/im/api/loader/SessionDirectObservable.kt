/*
 * Pushes a filter type and an aid type to the current subscriber each time notifyChange is called.
 * Subscribing stores a new Listener that holds the observer and also serves as its Disposable, so
 * a later subscription replaces the earlier one and notifyChange works only after someone has
 * subscribed.
 */
package com.drarezo.im.api.loader

import com.drarezo.im.api.type.SessionFilterType
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 用户手动拉取session时通知
 */
internal class SessionDirectObservable : Observable<SessionDirectObservable.LoaderInfo>() {
    class LoaderInfo(
            var filterType: SessionFilterType,
            var aidType: Int
    )

    /**
     * Holds only the latest subscriber's Listener; calling notifyChange before any subscription
     * throws, because this lateinit field is still unset.
     */
    private lateinit var listener: Listener

    fun notifyChange(filterType: SessionFilterType, aidType: Int) {
        listener.onAction(LoaderInfo(filterType, aidType))
    }

    override fun subscribeActual(observer: Observer<in LoaderInfo>?) {
        listener = Listener(observer)
        observer?.onSubscribe(listener)
    }

    internal class Listener(
            var observer: Observer<in LoaderInfo>?
    ) : Disposable {
        private val unsubscribed = AtomicBoolean(false)

        override fun dispose() {
            unsubscribed.compareAndSet(false, true)
        }

        override fun isDisposed(): Boolean {
            return unsubscribed.get()
        }

        /**
         * Once disposed, events are dropped silently rather than queued.
         */
        fun onAction(info: LoaderInfo) {
            if (!isDisposed) {
                observer?.onNext(info)
            }
        }
    }

}
