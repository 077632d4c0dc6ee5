/*
 * Titlebar that always builds its views in code, since layoutResource is 0, and hands message data
 * to an MMMessageDataPresenter made on this view.
 */
package com.belrozo.videobox.view.mm.message.messageHeader

import android.content.Context
import android.util.AttributeSet
import us.zoom.proguard.MMMessageDataPresenter
import us.zoom.proguard.MessageDataHelper
import us.zoom.proguard.MsgInfoViewUpdatedListener

abstract class AbsDynamicMsgMetaInfoView : AbsMessageTitlebar {
    constructor(context: Context, attrs: AttributeSet? = null, resolvingWays: Int) : super(
        context,
        attrs,
        resolvingWays
    )

    override val layoutResource: Int
        get() = 0

    override val dataHelper: MessageDataHelper = MMMessageDataPresenter(this)

    open fun setOnTitlebarUpdatedListener(onMsgInfoViewUpdatedListener: MsgInfoViewUpdatedListener) {
        // The listener reaches the presenter only if dataHelper is one; a subclass overriding
        // dataHelper with another type makes this do nothing.
        if (dataHelper is MMMessageDataPresenter) {
            (dataHelper as MMMessageDataPresenter).setOnMsgInfoViewUpdatedListener(onMsgInfoViewUpdatedListener)
        }
    }
}
