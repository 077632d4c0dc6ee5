/*
 * Wraps a click callback so that clicks closer together than defaultInterval milliseconds are
 * dropped.
 */
package com.drarezo.util

import android.os.SystemClock
import android.view.View

/**
 * 防止频繁点击引起的bug 设置默认间隔时间
 * @param defaultInterval Int 500
 * @param onSafeCLick Function1<View, Unit> 回调
 */
class SafeClickListener constructor(
    private var defaultInterval: Int=500,
    private val onSafeCLick:(View)->Unit
    ): View.OnClickListener {
    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        // elapsedRealtime is not affected by wall-clock changes; with 500 ms, clicks at 10000,
        // 10300 and 10600 run, are skipped and run.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeCLick.invoke(v)
    }
}
