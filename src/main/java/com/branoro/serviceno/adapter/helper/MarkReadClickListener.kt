/*
 * Click handler that marks a push record as read and sets the title view to the plain message
 * title, dropping any unread prefix. It then writes the record through ServicePushDao's update. A
 * null base or a null title view is skipped when setting fields, but update is still called with
 * base.
 */
package com.branoro.serviceno.adapter.helper

import android.view.View
import android.widget.TextView
import com.branoro.serviceno.dao.ServicePushDao
import com.branoro.serviceno.info.ServiceMessageInfo
import com.branoro.serviceno.info.ServicePushInfo

internal class MarkReadClickListener(private val base: ServicePushInfo?, private val title: TextView?, private val message: ServiceMessageInfo?) : View.OnClickListener {

    override fun onClick(v: View) {
        base?.isRead = true
        title?.text = message?.title
        val daoDelegate = ServicePushDao(v.context)
        daoDelegate.getDao().update(base)
    }
}
