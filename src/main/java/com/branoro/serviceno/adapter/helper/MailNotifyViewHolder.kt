/*
 * Shows a mail notification row. The push content is parsed with Gson into MailContent, which
 * supplies the sender and subject. An unread dot goes before the sender when the push is unread
 * and the row is not read-only. When parsing yields null, only the title shows an error text. A
 * tap on the row goes to clickHandler with the push and no message.
 */
package com.branoro.serviceno.adapter.helper

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServicePushInfo
import com.branoro.serviceno.widget.UnreadDotSpan
import mail.MailContent

class MailNotifyViewHolder(itemView: View) : SNChatViewHolder(itemView) {
    override fun bindData(info: ServicePushInfo?, serviceInfo: ServiceInfo?, readOnly: Boolean) {
        super.bindData(info, serviceInfo, readOnly)
        if (info == null) {
            return
        }
        val mailContent = Gson().fromJson(info.content, MailContent::class.java)
        val fromView = itemView.findViewById<TextView>(R.id.from)
        val mailTitleView = itemView.findViewById<TextView>(R.id.mail_title)
        val titleView = itemView.findViewById<TextView>(R.id.title)
        if (mailContent != null) {
            if (!info.isRead && !readOnly) {
                val source = SpannableStringBuilder("unread")
                val cd = ContextCompat.getDrawable(itemView.context, R.drawable.sn_un_read_dot)
                // Setting the bounds to the intrinsic size gives the drawable a size to draw at
                // inside the span.
                cd?.setBounds(0, 0, cd.intrinsicWidth, cd.intrinsicHeight)
                val imageSpan = UnreadDotSpan(cd)
                // The dot span replaces the "unread" placeholder text
                source.append(" ").setSpan(imageSpan, 0, 6, 1)
                // The span covers characters 0 to 6, the six letters of "unread". A sender "Team"
                // gives "unread Team", with the dot drawn in place of the word.
                source.append(mailContent.from)
                fromView?.text = source
            } else {
                fromView?.text = mailContent.from
            }
            mailTitleView?.text = mailContent.title
            mailTitleView?.visibility = View.VISIBLE
        }
        titleView?.run {
            if (mailContent == null) {
                setText(R.string.sn_chat_error_fotmat)
            }
        }
        itemView.setOnClickListener {
            clickHandler?.invoke(itemView, info, null)
        }
    }
}
