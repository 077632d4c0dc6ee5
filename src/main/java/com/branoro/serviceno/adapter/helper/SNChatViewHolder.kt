/*
 * Base holder for chat rows. It looks up the date, avatar and bubble views that the row layouts
 * share, and can pass binding and clicks to a ChatViewHolderBase delegate.
 */
package com.branoro.serviceno.adapter.helper

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServiceMessageInfo
import com.branoro.serviceno.info.ServicePushInfo

open class SNChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var delegate: ChatViewHolderBase? = null

    /**
     * Binds the message through the delegate, if one is set.
     */
    open fun bindData(info: ServicePushInfo?, serviceInfo: ServiceInfo?, readOnly: Boolean) {
        delegate?.bind(info, serviceInfo, readOnly)
    }

    var secondaryClickHandler: ((View, ServicePushInfo?, ServiceMessageInfo?) -> Unit)? = null
        set(value) {
        }

    var clickHandler: ((View, ServicePushInfo?, ServiceMessageInfo?) -> Unit)? = null
        set(value) {
            // The handler is copied to the delegate only on assignment, so the delegate must be
            // set first to receive it.
            field = value
            delegate?.itemClickAction = value
        }

    /**
     * Each lookup is null when the row layout has no view with that id.
     */
    var datetimeView: TextView? = itemView.findViewById(R.id.datetime)
    var avatarView: AppCompatImageView? = itemView.findViewById(R.id.avatar)
    var bubbleLayout: ViewGroup? = itemView.findViewById(R.id.bubble_layout)
}
