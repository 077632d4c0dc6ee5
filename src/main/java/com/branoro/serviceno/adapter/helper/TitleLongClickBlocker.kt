/*
 * Shared long-click listener that returns true for every long press, which swallows the event on
 * the title view it is attached to.
 */
package com.branoro.serviceno.adapter.helper

import android.view.View

/**
 * 用于复写view的长按事件
 */
internal object TitleLongClickBlocker : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        return true
    }
}
