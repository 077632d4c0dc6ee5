/*
 * Shared long-click listener that consumes every long press by returning true, so nothing else
 * reacts to a long press on the summary view.
 */
package com.branoro.serviceno.adapter.helper

import android.view.View

/**
 * 用于复写summary的长按事件
 */
internal object SummaryLongClickBlocker : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        return true
    }
}
