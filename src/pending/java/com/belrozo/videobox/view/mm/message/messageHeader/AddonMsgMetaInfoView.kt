/*
 * Header row with only the screen-name view: TYPE_ONE forces in-code views, and the overridden
 * children list drops the talkback view.
 */
package com.belrozo.videobox.view.mm.message.messageHeader

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AddonMsgMetaInfoView : AbsDynamicMsgMetaInfoView {
    constructor(context: Context, attrs: AttributeSet? = null) : super(
        context,
        attrs,
        TYPE_ONE
    )

    override fun getDynamicViewChildren(): Array<View> {
        return arrayOf(createScreenNameView())
    }
}
