/*
 * Exposes touches as an Observable with AlwaysTrue as the default filter, and @JvmOverloads adds a
 * Java overload without the argument.
 */
package rxview

import android.view.MotionEvent
import android.view.View
import androidx.annotation.CheckResult
import io.reactivex.rxjava3.core.Observable
import rxinternal.AlwaysTrue

/** 生成一个监听View的touch事件的Observable, handled函数可以过滤事件 */
@CheckResult
@JvmOverloads
fun View.touches(handled: (MotionEvent) -> Boolean = AlwaysTrue): Observable<MotionEvent> {
    return TouchEventObservable(this, handled)
}
