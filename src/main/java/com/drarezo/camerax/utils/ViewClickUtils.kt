/*
 * Debounces clicks by storing the last click time and the allowed interval as tags on each view,
 * so every view keeps its own state.
 */
package com.drarezo.camerax.utils

import android.view.View
import com.drarezo.camerax.R

/**
 * 校验是否快速点击
 * @receiver T
 * @return Boolean true非快速点击，允许点击; false快速点击
 */
fun <T : View> T.checkFastClick(): Boolean {
    var lastTime = triggerLastTime
    val currentTime = System.currentTimeMillis()
    // The stored time is updated even when a click is rejected, so with a 600 ms delay, taps at
    // 1000 and 1400 ms reject the second, and the next must come at 2000 or later.
    val resurt = (currentTime - lastTime) >= triggerDelay
    lastTime = currentTime
    triggerLastTime = lastTime
    return resurt
}
/**
 * 是否允许点击（非快速点击）
 */
fun View.isFastClick(): Boolean {
    return checkFastClick()
}

/**
 * 设置防抖动点击事件
 * @receiver T
 * @param delay Long 超过这个点击间隔则视作非快速点击
 * @param block Function1<T, Unit>
 */
fun <T : View> T.clickWithTrigger(delay: Long = 600, block: (T) -> Unit) {
    triggerDelay = delay
    setOnClickListener {
        if (isFastClick()) {
            block(this)
        }
    }
}


/**
 * 限定快速点击间隔
 */
var <T : View> T.triggerDelay: Long
    set(value) = setTag(R.id.triggerDelayKey, value)
    get() = if (getTag(R.id.triggerDelayKey) != null) {
        getTag(R.id.triggerDelayKey) as Long
    } else -1

/**
 * 上一次点击的时间
 */
var <T : View> T.triggerLastTime: Long
    set(value) = setTag(R.id.triggerLastTimeKey, value)
    get() = if (getTag(R.id.triggerLastTimeKey) != null) {
        getTag(R.id.triggerLastTimeKey) as Long
    } else 0L
