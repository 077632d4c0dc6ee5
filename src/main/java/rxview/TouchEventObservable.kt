/*
 * Turns touch events on a view into an Observable by installing the view's single OnTouchListener.
 * Each event goes to handled: accepted events are emitted and consumed, while rejected ones return
 * false so the view keeps processing them. Disposing clears the listener.
 */
package rxview

import android.view.MotionEvent
import android.view.View
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import rxinternal.checkMainThread

class TouchEventObservable(private val view: View, private val handled: (MotionEvent) -> Boolean) : Observable<MotionEvent>() {
    override fun subscribeActual(observer: Observer<in MotionEvent>) {
        if (!observer.checkMainThread()) {
            return
        }
        TouchListener(view, handled, observer).also {
            observer.onSubscribe(it)
            // setOnTouchListener replaces any earlier listener, so a second subscription takes
            // over from the first.
            view.setOnTouchListener(it)
        }
    }

    private class TouchListener(private val view: View, private val handled: (MotionEvent) -> Boolean, private val observer: Observer<in MotionEvent>)
        : MainThreadDisposable(), View.OnTouchListener {

        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            if (!isDisposed) {
                try {
                    if (handled(motionEvent)) {
                        observer.onNext(motionEvent)
                        return true
                    }
                } catch (e: Exception) {
                    // An exception from handled ends the stream with onError and disposes, which
                    // clears the touch listener.
                    observer.onError(e)
                    dispose()
                }
            }

            return false
        }

        override fun onDispose() {
            view.setOnTouchListener(null)
        }
    }
}
