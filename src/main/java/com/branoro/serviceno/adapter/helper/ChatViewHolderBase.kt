/*
 * Base for chat message views that inflate their own layout. inflate2 must run before bind,
 * because bind in subclasses reads itemView. Subclasses override bind to fill the view and may
 * invoke the click callbacks.
 */
package com.branoro.serviceno.adapter.helper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServiceMessageInfo
import com.branoro.serviceno.info.ServicePushInfo

open class ChatViewHolderBase{
    lateinit var itemView: View

    var itemClickAction: ((View, ServicePushInfo?, ServiceMessageInfo?) -> Unit)? = null
    var itemLongClickAction: ((View, ServicePushInfo?, ServiceMessageInfo?) -> Unit)? = null


    /**
     * Adds the layout to parent and stores whatever LayoutInflater returns as itemView. It returns
     * this, so creating a holder and inflating it chain in one expression.
     */
    fun inflate2(parent: ViewGroup, @LayoutRes layout: Int): ChatViewHolderBase {
        itemView = LayoutInflater.from(parent.context).inflate(layout, parent, true)
        return this
    }

    open fun bind(base: ServicePushInfo?, service: ServiceInfo?,isSupport: Boolean) {
    }
}
