/*
 * Relays a CursorLoader's loader and its cursor, which may be null, to the current subscriber each
 * time notifyChange is called. A subscription installs a new Listener that both forwards events
 * and acts as the subscriber's Disposable, replacing any earlier one. notifyChange therefore works
 * only after someone has subscribed.
 */
package com.drarezo.im.api.loader

import androidx.loader.content.Loader
import com.tencent.wcdb.Cursor
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * CursorLoader通知
 */
internal class SessionLoaderObservable : Observable<SessionLoaderObservable.LoaderInfo>() {
    class LoaderInfo(
        var loader: Loader<Cursor>,
        var data: Cursor?
    )

    private lateinit var listener: Listener

    fun notifyChange(
        loader: Loader<Cursor>,
        cursor: Cursor?
    ) {
        listener.onAction(
            LoaderInfo(
                loader,
                cursor
            )
        )
    }

    override fun subscribeActual(observer: Observer<in LoaderInfo>?) {
        listener =
            Listener(observer)
        observer?.onSubscribe(listener)
    }

    internal class Listener(
        var observer: Observer<in LoaderInfo>?
    ) : Disposable {
        private val unsubscribed =
            AtomicBoolean(false)

        override fun dispose() {
            unsubscribed.compareAndSet(false, true)
        }

        override fun isDisposed(): Boolean {
            return unsubscribed.get()
        }

        /**
         * After dispose the event is dropped; the cursor is neither closed nor queued here.
         */
        fun onAction(info: LoaderInfo) {
            if (!isDisposed) {
                observer?.onNext(info)
            }
        }
    }
}
