/*
 * Binds a picture-and-text message. It takes the first message for the current locale from the
 * push record and fills the title, summary and cover image, hiding each part that is empty. A
 * click on the whole item passes the push record and that message to clickHandler. When no message
 * exists for the locale, the title shows an error-format string and the summary and cover are
 * hidden.
 */
package com.branoro.serviceno.adapter.helper

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.drarezo.util.LocaleHelper
import com.drarezo.util.StringUtils
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServicePushInfo

//图文 ，单条消息的样式
class SingleViewHolder(itemView: View) : SNChatViewHolder(itemView) {

    @SuppressLint("CheckResult")
    override fun bindData(base: ServicePushInfo?, service: ServiceInfo?, isSupport: Boolean) {
        super.bindData(base, service, isSupport)
        // firstOrNull gives null both for a missing list and for an empty one. Either case leads
        // to the error layout further down.
        val message = base?.getCurrentMsgList(LocaleHelper.getLocale(itemView.context))?.firstOrNull()
        val title = itemView.findViewById<TextView>(R.id.title)
        val summary = itemView.findViewById<TextView>(R.id.summary)
        val cover = itemView.findViewById<ImageView>(R.id.cover)

        message?.let {
            title?.text = it.title
            if (!TextUtils.isEmpty(it.title)) {
                title?.visibility = View.VISIBLE
            } else {
                title?.visibility = View.GONE
            }
            summary?.text = it.summary
            summary?.setLinkTextColor(Color.parseColor("#3DA5FE"))
            if (!TextUtils.isEmpty(it.summary)) {
                summary?.visibility = View.VISIBLE
            } else {
                summary?.visibility = View.GONE
            }
            StringUtils.setTextViewSpannableEllipsizeEnd(title)
            StringUtils.setTextViewSpannableEllipsizeEnd(summary)

            cover?.let {
                if (TextUtils.isEmpty(message.imgurlB)) {
                    cover.visibility = View.GONE
                } else {
                    cover.visibility = View.VISIBLE
                    // ImageLoadListener sets the loaded drawable on cover itself and starts GIF
                    // animation. The placeholder stays visible until then.
                    Glide.with(itemView.context).load(message.imgurlB)
                        .apply(RequestOptions().placeholder(R.drawable.sn_placeholder))
                        .addListener(ImageLoadListener(cover)).into(cover)
                }
            }
            // The item click is set only when a message exists. clickHandler receives the tapped
            // view, the push record and the chosen message.
            itemView.setOnClickListener {
                clickHandler?.invoke(it, base, message)
            }
        }


        // In this case no item click is set here, and the summary and cover are hidden regardless
        // of any earlier content.
        if (message == null) {
            title?.setText(R.string.sn_chat_error_fotmat)
            summary?.visibility = View.GONE
            cover?.visibility = View.GONE
        }
    }
}
