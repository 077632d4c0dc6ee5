/*
 * Fallback content holder that ignores the message's content and always shows the fixed
 * unknown-type string, used for types without a dedicated or successfully created holder.
 */
package com.branoro.serviceno.adapter.helper

import android.widget.TextView
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServicePushInfo

class UnknownContentHolder : ChatViewHolderBase() {
    override fun bind(
        pushInfo: ServicePushInfo?,
        serviceInfo: ServiceInfo?,
        lastMsgId: Boolean
    ) {
        super.bind(pushInfo, serviceInfo, lastMsgId)
        val textView = itemView.findViewById<TextView>(R.id.text)
        textView?.text = textView?.context?.getString(R.string.sn_chat_un_known_type)

    }
}
