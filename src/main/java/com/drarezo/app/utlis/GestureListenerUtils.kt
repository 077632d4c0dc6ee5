/*
 * Turns a fling reported by a GestureDetector into one up-or-down callback on the supplied
 * GestureListener, and ignores flings that are mostly horizontal.
 */
package com.drarezo.app.utlis

import android.view.GestureDetector
import android.view.MotionEvent

class GestureListenerUtils(private val gestureListener: GestureListenerUtils.GestureListener): GestureDetector.SimpleOnGestureListener() {
    interface GestureListener {
        fun onFling(down: kotlin.Boolean)
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: kotlin.Float, velocityY: kotlin.Float): kotlin.Boolean {
        // 继承GestureDetector.SimpleOnGestureListener类,
        //我们可以监听用户的手势来对应的操作事件
        val diffX: kotlin.Float = Math.abs(Math.abs(e1.x) - Math.abs(e2.x))
        val diffY: kotlin.Float = Math.abs(Math.abs(e1.y) - Math.abs(e2.y))

        // 纵向滑动为主时：向上滑传false，向下滑传true
        if (e1.y > e2.y && diffY - diffX > 0) {
            // Example: y goes from 500 to 200 while x moves 50, so diffY 300 exceeds diffX 50 and
            // false is passed. Equal distances report nothing.
            gestureListener.onFling(false)
        } else if (e2.y > e1.y && diffY - diffX > 0) {
            gestureListener.onFling(true)
        }

        // Every fling is marked consumed, including horizontal ones that triggered no callback.
        return true
    }
}
