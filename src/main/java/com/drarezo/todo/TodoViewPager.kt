/*
 * A ViewPager whose touch handlers skip the base paging logic and just return scrollable. While it
 * is false, the default, touches pass through to child views and the pager does not consume them.
 */
package com.drarezo.todo

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class TodoViewPager : ViewPager {
    var scrollable = false


    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) :
            super(context, attr)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return scrollable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return scrollable
    }
}
