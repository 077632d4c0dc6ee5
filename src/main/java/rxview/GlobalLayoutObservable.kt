/*
 * Emits Unit on every global layout of a view. Each subscriber gets its own
 * OnGlobalLayoutListener, added on subscribe and removed on dispose.
 */
package rxview

import android.view.View
import android.view.ViewTreeObserver
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import rxinternal.checkMainThread

class GlobalLayoutObservable(private val view: View) : Observable<Unit>() {
    override fun subscribeActual(observer: Observer<in Unit>) {
        if (!observer.checkMainThread()) {
            return
        }
        GlobalLayoutListener(view, observer).also {
            observer.onSubscribe(it)
            view.viewTreeObserver.addOnGlobalLayoutListener(it)
        }
    }

    private class GlobalLayoutListener(private val view: View, private val observer: Observer<in Unit>) :
            MainThreadDisposable(),ViewTreeObserver.OnGlobalLayoutListener{
        override fun onDispose() {
            // removeGlobalOnLayoutListener is the deprecated name, which also exists on older
            // APIs.
            view.viewTreeObserver.removeGlobalOnLayoutListener(this)
        }

        override fun onGlobalLayout() {
            // Checks isDisposed because removal can lag disposal when dispose is called off the
            // main thread.
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }

    }
}
