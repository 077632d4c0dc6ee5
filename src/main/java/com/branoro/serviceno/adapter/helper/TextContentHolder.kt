/*
 * Binds a text message into the bubble's text view. It picks a localized string, renders it as
 * HTML spans, and turns on automatic link detection only when the HTML produced no links of its
 * own. Subclasses can override getDisplayText to supply different text while keeping this
 * rendering.
 */
package com.branoro.serviceno.adapter.helper

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.style.URLSpan
import com.drarezo.util.LocaleHelper
import com.drarezo.util.ResUtils
import com.drarezo.widget.textview.McLinkTextView
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServicePushInfo
import java.util.Locale

open class TextContentHolder : ChatViewHolderBase() {
    override fun bind(
        pushInfo: ServicePushInfo?,
        serviceInfo: ServiceInfo?,
        lastMsgId: Boolean
    ) {
        super.bind(pushInfo, serviceInfo, lastMsgId)
        val textView = itemView.findViewById<McLinkTextView>(R.id.text)
        // A null message clears the text, so a recycled view does not keep showing the previous
        // message.
        if (pushInfo == null) {
            if (textView != null) {
                textView.text = ""
            }
            return
        }

        textView?.setTextColor(if (pushInfo.isSend) Color.BLACK else Color.BLACK)
        val attrColor = ResUtils.getAttrColor(itemView.context, R.attr.colorPrimary)
        // Links in sent messages are black, while received messages use the theme's colorPrimary.
        val linkColor: Int =
            if (pushInfo.isSend) Color.BLACK else attrColor
        textView?.setLinkColor(linkColor)

        val content = getDisplayText(pushInfo)
        // Newlines become <br> so they survive HTML parsing, and double quotes become single
        // quotes. For example, "a\nb" turns into "a<br>b"; null content becomes an empty string.
        val escapedString = content?.replace("\n", "<br>")?.replace("\"", "'") ?: ""
        // API 24 and above use the compact HTML mode, and older releases use the single-argument
        // form.
        val spanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(escapedString, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(escapedString)
        }
        val urlSpans = spanned.getSpans(0, spanned.length, URLSpan::class.java)
        // The auto-link mask is requested only when parsing yielded no URLSpan; otherwise it is
        // set to 0.
        if (urlSpans.isNullOrEmpty()) {
            textView?.setAutoLinkMaskCompat(McLinkTextView.AUTO_LINK_MASK_REQUIRED)
        } else {
            textView?.setAutoLinkMaskCompat(0)
        }
        textView?.text = spanned
        // Consume long clicks without any action
        textView?.setOnLongClickListener { true }
    }

    /**
     * Locales are compared exactly, so only ja_JP and en_US match. Under ja_JP with an empty
     * contentJp but a set contentEn, the result is contentEn. Under en_US, contentEn is used if
     * non-empty. Any other locale, such as fr_FR, gets content.
     */
    open fun getDisplayText(message: ServicePushInfo): String? {
        val currentLanguage = LocaleHelper.getLocale(itemView.context)
        return if (currentLanguage == Locale.JAPAN && !TextUtils.isEmpty(message.contentJp)) {
            message.contentJp
        } else if ((currentLanguage == Locale.JAPAN || currentLanguage == Locale.US) && !TextUtils.isEmpty(
                message.contentEn
            )
        ) {
            message.contentEn
        } else {
            message.content
        }
    }
}
