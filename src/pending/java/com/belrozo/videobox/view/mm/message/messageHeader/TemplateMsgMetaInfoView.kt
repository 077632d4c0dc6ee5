/*
 * Header row of sender metadata for template messages, built on the dynamic meta-info base view.
 * It lists which child views the base lays out, anchors the end of the row to the tally label and
 * positions that label. When a message item is bound, it also decides whether the "only visible to
 * you" indicator is shown.
 */
package com.belrozo.videobox.view.mm.message.messageHeader

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrozo.videobox.view.mm.MMMessageItem
import us.zoom.proguard.ContextUtils

@StabilityInferred(parameters = 0)
class TemplateMsgMetaInfoView(context: Context, attrs: AttributeSet? = null) :
    AbsDynamicMsgMetaInfoView(context, attrs, 1) {
    override fun getDynamicViewChildren(): Array<View> {
        return arrayOf(
            txtScreenName,
            editedLabel,
            txtAppLabel,
            tallyLabel,
            confirmStatusDataView,
            boTypeText
        )
    }

    override fun getEndAnchorId(): Int {
        return tallyLabelId
    }

    override fun setMessageItem(data: MMMessageItem) {
        super.setMessageItem(data)
        // If the messenger or the session is missing, the message counts as not marked unread.
        val zoomMessenger = data.messengerInst.zoomMessenger
        val session = zoomMessenger?.getSessionById(data.sessionId)
        var isMarkUnread = false
        if (session != null) {
            isMarkUnread = session.isMessageMarkUnread(data.messageId)
        }
        // Marked-unread messages never show the indicator. Otherwise the indicator is first
        // hidden, so a value left from an earlier bind does not carry over, and is shown only when
        // the template reports the message as only visible to this user.
        if (isMarkUnread) {
            onlyVisibleToYouLinear?.visibility = GONE
        } else {
            onlyVisibleToYouLinear?.visibility = GONE
            val zoomMessageTemplate = data.messengerInst.zoomMessageTemplate
            if (zoomMessageTemplate != null && zoomMessageTemplate.isOnlyVisibleToYou(
                    data.chatSessionId, data.messageId
                )
            ) {
                onlyVisibleToYouLinear?.visibility = VISIBLE
            }
        }
    }

    /**
     * The tally label sits directly after the screen name and ends before the edited label. Its 3
     * dp start margin is converted to pixels for the current display density.
     */
    override fun setTallyTextViewConstaints(txtConstraint: ConstraintLayout.LayoutParams) {
        txtConstraint.startToEnd = txtScreenNameId
        txtConstraint.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        txtConstraint.endToStart = editedLabelId
        txtConstraint.marginStart = ContextUtils.dip2px(context, 3f)
    }
}
