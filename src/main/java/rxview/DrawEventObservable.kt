/*
 * Wraps a view's OnDrawListener as an Observable that emits Unit on each draw. Each subscriber
 * gets its own listener, added on subscribe and removed on dispose.
 */
package rxview

import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.RequiresApi
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import rxinternal.checkMainThread

/**
 * 注意⚠️该观察者需运行在16及以上API的机器上面
 */
@RequiresApi(16)
class DrawEventObservable(private val view: View) : Observable<Unit>() {

    override fun subscribeActual(observer: Observer<in Unit>) {
        // When checkMainThread fails, no listener is registered here.
        if (!observer.checkMainThread()) {
            return
        }
        drawListener(view, observer).also {
            // onSubscribe runs before registration, so the observer holds the disposable before
            // any draw event arrives.
            observer.onSubscribe(it)
            view.viewTreeObserver.addOnDrawListener(it)
        }
    }

    private class drawListener(private val view: View, private val observer: Observer<in Unit>) :
            MainThreadDisposable(),ViewTreeObserver.OnDrawListener {

        override fun onDispose() {
            view.viewTreeObserver.removeOnDrawListener(this)
        }

        override fun onDraw() {
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }

    }


}
