package rxinternal

import android.os.Looper
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * View observables may only be subscribed on the main thread: elsewhere the observer gets an
 * IllegalStateException and false comes back.
 */
fun Observer<*>.checkMainThread(): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        onSubscribe(Disposable.empty())
        onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
        return false
    }
    return true
}

/** A predicate that accepts everything, the default of the touch observables. */
object AlwaysTrue : () -> Boolean, (Any?) -> Boolean {
    override fun invoke() = true
    override fun invoke(ignored: Any?) = true
}
