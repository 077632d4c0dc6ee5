/*
 * A single shared instance keeps a list of touch listeners and passes each MotionEvent given to
 * dispatchTouch to all of them in registration order. Callers get it through instance, wrap a
 * GestureDetector with init, register the returned listener, and unregister it when done. Listener
 * return values are ignored.
 */
package com.drarezo.app.utlis

import android.view.GestureDetector
import android.view.MotionEvent

class FragmentUtils private constructor() {
    /**
     * Order of registration is kept, and a listener is never added twice because
     * registerMyTouchListener checks contains first.
     */
    private val myTouchListeners = ArrayList<MyTouchListener>()

    interface MyTouchListener {
        fun onTouchEvent(event: MotionEvent): Boolean
    }


    /**
     * 分发触摸事件给所有注册了MyTouchListener的接口
     */
    fun dispatchTouch(ev: MotionEvent) {
        // Each listener's Boolean result is discarded, so no listener can stop later ones from
        // receiving the same event.
        for (listener in myTouchListeners) {
            if (ev != null) {
                listener.onTouchEvent(ev)
            }
        }
    }

    /**
     * 将GestureDetector包装成MyTouchListener，事件交给GestureDetector处理，始终返回false
     */
    fun init(gestureDetector: GestureDetector?): FragmentUtils.MyTouchListener? {
        return object : FragmentUtils.MyTouchListener {
            override fun onTouchEvent(event: MotionEvent): Boolean {
                gestureDetector?.onTouchEvent(event)
                return false
            }
        }
    }

    /**
     * 注册触摸事件监听，已注册的不会重复添加
     */
    fun registerMyTouchListener(listener: MyTouchListener) {
        if (!myTouchListeners.contains(listener)) {
            myTouchListeners.add(listener)
        }
    }

    fun unRegisterMyTouchListener(listener: MyTouchListener?) {
        if (listener != null && myTouchListeners.contains(listener)) {
            myTouchListeners.remove(listener)
        }
    }

    companion object {

        /**
         * Built on first access under a lock, so every caller shares one listener list.
         */
        val instance: FragmentUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FragmentUtils() }
    }
}
