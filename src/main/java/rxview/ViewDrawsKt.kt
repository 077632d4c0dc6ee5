/*
 * Creates a DrawEventObservable for the receiver view; nothing is registered until subscription.
 */
package rxview

import android.os.Build
import android.view.View
import androidx.annotation.CheckResult
import androidx.annotation.RequiresApi
import io.reactivex.rxjava3.core.Observable

/**
 * 需要在16及以上的SDK上面观察
 * 同回调OnDrawListener 新增一个全局listener
 */
@CheckResult
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
fun View.draws(): Observable<Unit> {
    return DrawEventObservable(this)
}
