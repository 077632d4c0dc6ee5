/*
 * Message titlebar that inflates the sender header layout and hands all of its data work to a
 * MsgInfoTitlebarHelper bound to this view. getDataHelper exposes that helper to the base class,
 * and listener registration is forwarded to it.
 */
package com.belrozo.videobox.view.mm.message.messageHeader

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.internal.StabilityInferred
import us.zoom.proguard.MsgInfoDataHelper
import us.zoom.proguard.MsgInfoTitlebarHelper
import us.zoom.proguard.MsgInfoViewUpdatedListener
import us.zoom.videomeetings.R

@StabilityInferred(parameters = 0)
class CommMsgMetaInfoView : AbsMessageTitlebar {
    /**
     * One helper is created per view and returned on every getDataHelper call, so the base class
     * and the listener setter share its state.
     */
    private val titlebarHelper: MsgInfoTitlebarHelper = MsgInfoTitlebarHelper(this)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    override fun getDataHelper(): MsgInfoDataHelper {
        return titlebarHelper
    }

    override fun getLayoutResource(): Int = R.layout.zm_message_titlebar_sender

    override fun findViews(context: Context) {
        super.findViews(context)
    }

    /**
     * The listener is stored on the helper, not on the view, so update callbacks come from the
     * helper.
     */
    fun setOnTitlebarUpdatedListener(onMsgInfoViewUpdatedListener: MsgInfoViewUpdatedListener) {
        titlebarHelper.setOnMsgInfoViewUpdatedListener(onMsgInfoViewUpdatedListener)
    }
}
