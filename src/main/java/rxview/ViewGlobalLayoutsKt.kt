/*
 * Creates a GlobalLayoutObservable for the view; listening starts on subscription.
 */
package rxview

import android.view.View
import androidx.annotation.CheckResult
import io.reactivex.rxjava3.core.Observable

@CheckResult
fun View.globalLayouts(): Observable<Unit> {
    return GlobalLayoutObservable(this)
}
