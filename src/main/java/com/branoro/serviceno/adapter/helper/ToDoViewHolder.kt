/*
 * Binds a to-do message: a title line, an optional summary with clickable links, and action
 * buttons. bindData fills the texts, prefixing an unread dot for unread records outside support
 * mode, then asks configureButtons whether the message opens a detail. VMM records whose operation
 * is JOIN_NOTIFY or IMMEDIATE get the two-button row, with each button wired to clickHandler.
 * Other openable messages get the single detail row plus an item click, and non-openable ones only
 * mark the record read when tapped.
 */
package com.branoro.serviceno.adapter.helper

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drarezo.util.LocaleHelper
import com.drarezo.util.StringUtils
import com.drarezo.widget.link.McLinkMovementMethod
import com.branoro.serviceno.R
import com.branoro.serviceno.bean.ServiceBean
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServiceMessageInfo
import com.branoro.serviceno.info.ServicePushInfo
import com.branoro.serviceno.widget.UnreadDotSpan
import org.json.JSONObject

//一行文字 + 跳转
class ToDoViewHolder(itemView: View) : SNChatViewHolder(itemView) {

    override fun bindData(base: ServicePushInfo?, service: ServiceInfo?, isSupport: Boolean) {
        super.bindData(base, service, isSupport)
        val title = itemView.findViewById<TextView>(R.id.title)
        val summary = itemView.findViewById<TextView>(R.id.summary)
        // iterator().next() throws NoSuchElementException on an empty list. So message is null
        // only when base or its locale list is null.
        val message = base?.getCurrentMsgList(LocaleHelper.getLocale(itemView.context))?.iterator()?.next()
        if (message != null) {
            // base is non-null here because message came from it. The dot appears only when the
            // record is unread and support mode is off.
            if (!base!!.isRead && !isSupport) {
                val builder = SpannableStringBuilder("unread")
                val drawable = ContextCompat.getDrawable(itemView.context, R.drawable.sn_un_read_dot)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                val span = UnreadDotSpan(drawable)
                // The span covers the six characters of the placeholder word. A space and then the
                // title follow it, so the dot drawable stands in front of the title text.
                builder.append(" ").setSpan(span, 0, 6, 1)
                builder.append(message.title)
                title?.text = builder
            } else {
                title?.text = message.title
            }
            if (!TextUtils.isEmpty(message.title)) {
                title?.visibility = View.VISIBLE
            } else {
                title?.visibility = View.GONE
            }

            summary?.text = message.summary
            summary?.linksClickable = true
            // Mask 7 combines Linkify's web URLs, email addresses and phone numbers (1, 2 and 4).
            summary?.autoLinkMask = 7
            summary?.movementMethod = McLinkMovementMethod.getInstance()
            summary?.setLinkTextColor(Color.parseColor("#3DA5FE"))
            if (!TextUtils.isEmpty(message.summary)) {
                summary?.visibility = View.VISIBLE
            } else {
                summary?.visibility = View.GONE
            }
            StringUtils.setTextViewSpannableEllipsizeEnd(title)
            StringUtils.setTextViewSpannableEllipsizeEnd(summary)
        }

        // For a null message the buttons are still configured below. configureButtons returns
        // false for a null message, so the item falls through to the mark-read click.
        if (message == null) {
            title?.setText(R.string.sn_chat_error_fotmat)
            summary?.visibility = View.GONE
        }

        // configureButtons first hides both rows and returns whether the message opens a detail.
        // The branches below then only decide which row to show again.
        val showButton = configureButtons(message, base)
        val leftBtn = itemView.findViewById<LinearLayout>(R.id.layout_normal)
        val rightBtn = itemView.findViewById<LinearLayout>(R.id.layout_two_btn)

        // Change interaction based on message type
        if (showButton && base?.sourceType == "VMM") {
            summary?.linksClickable = false

            val left = itemView.findViewById<Button>(R.id.btn_left)
            val right = itemView.findViewById<Button>(R.id.btn_right)
            // A missing or unparsable operation type comes back as an empty string and takes the
            // else branch.
            when (getVmmOperationType(message)) {
                "JOIN_NOTIFY", "IMMEDIATE" -> {
                    leftBtn?.visibility = View.GONE
                    rightBtn?.visibility = View.VISIBLE
                    // Each button passes its own view to clickHandler, so the handler can tell the
                    // left button from the right one.
                    left.setOnClickListener { clickHandler?.invoke(left, base, message) }
                    right.setOnClickListener { clickHandler?.invoke(right, base, message) }
                }
                else -> {
                    leftBtn?.visibility = View.VISIBLE
                    rightBtn?.visibility = View.GONE
                    itemView.setOnClickListener { clickHandler?.invoke(itemView, base, message) }
                }
            }

        } else if (showButton) {
            leftBtn?.visibility = View.VISIBLE
            rightBtn?.visibility = View.GONE
            itemView.setOnClickListener { clickHandler?.invoke(itemView, base, message) }
        } else {
            // This branch covers null messages and non-openable messages. A tap only marks the
            // record read and rewrites the title without the dot.
            itemView.setOnClickListener(MarkReadClickListener(base, title, message))
        }

        ServiceBean.setTodoDetailBtnText(this, message, base)
    }

    /**
     * Reads vmmOperationType from the message's extras JSON. A null message, null or malformed
     * extras, or a missing key all throw inside the try and give an empty string.
     */
    fun getVmmOperationType(message: ServiceMessageInfo?): String {
        var opType = ""
        try {
            opType = JSONObject(message?.extras).getString("vmmOperationType")
        } catch (e: Exception) {
            //nop
        }
        return opType
    }

    /**
     * Resets both rows to hidden, then returns true only for open types 2 and 3. The early exit
     * covers a null message or record, an empty source type, open type 0, or a hideDetailButton
     * flag set in extras.
     */
    fun configureButtons(message: ServiceMessageInfo?, source: ServicePushInfo?): Boolean {
        val leftBtn = itemView.findViewById<LinearLayout>(R.id.layout_normal)
        val rightBtn = itemView.findViewById<LinearLayout>(R.id.layout_two_btn)
        val btnDetail = itemView.findViewById<TextView>(R.id.btn_detail)

        leftBtn?.visibility = View.GONE
        rightBtn?.visibility = View.GONE
        var needHideDetailButton = false
        try {
            // optBoolean gives false when the key is missing. Null or malformed extras throw,
            // which also leaves the flag false.
            needHideDetailButton = JSONObject(message?.extras).optBoolean("hideDetailButton")
        } catch (e: Exception) {
        }
        if (message == null || source == null || TextUtils.isEmpty(source.sourceType) || message.openType == 0 || needHideDetailButton) {
            leftBtn?.visibility = View.GONE
            rightBtn?.visibility = View.GONE
            return false
        }
        var showButton = false
        // For example, openType 1 gives false but still shows the single row with the PC-only
        // text. Types 2 and 3 give true with the read-all text. Any unlisted value stays false.
        when (message.openType) {
            0 -> showButton = false
            1 -> showButton = false
            2, 3 -> showButton = true
        }
        //去掉icon
        if (!showButton) {
            // With nothing to open, the detail text loses its compound drawable icon.
            btnDetail?.setCompoundDrawables(null, null, null, null)
        }

        if (message.openType == 1) {
            leftBtn?.visibility = View.VISIBLE
            rightBtn?.visibility = View.GONE
            btnDetail?.setText(R.string.sn_only_pc)
        } else {
            btnDetail?.setText(R.string.service_read_all)
        }
        val title = itemView.findViewById<TextView>(R.id.title)
        // Long presses on the title and summary are consumed and do nothing. These blockers are
        // set only when the method gets past the early return.
        title?.setOnLongClickListener(TitleLongClickBlocker)
        val summary = itemView.findViewById<TextView>(R.id.summary)
        summary?.setOnLongClickListener(SummaryLongClickBlocker)
        return showButton
    }
}
