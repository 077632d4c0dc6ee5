/*
 * Signals that session data changed, with no payload, to the subscriber registered last.
 * notifyChange needs a prior subscription, because the Listener created there is what forwards the
 * signal.
 */
package com.drarezo.im.api.loader

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 会话有数据变动
 */
open class SessionNotifyObservable : Observable<Any>() {

    private lateinit var listener: Listener

    fun notifyChange() {
        listener.onAction()
    }

    override fun subscribeActual(observer: Observer<in Any>?) {
        listener = Listener(
                observer
        )
        observer?.onSubscribe(
                listener
        )
    }

    internal class Listener(
            var observer: Observer<in Any>?
    ) : Disposable {
        private val unsubscribed = AtomicBoolean(false)

        override fun dispose() {
            unsubscribed.compareAndSet(false, true)
        }

        override fun isDisposed(): Boolean {
            return unsubscribed.get()
        }

        fun onAction() {
            if (!isDisposed) {
                // The emitted item is the Listener itself, so the value carries no session data;
                // only its arrival means anything.
                observer?.onNext(this)
            }
        }
    }

}
