/*
 * An empty-state card whose view is an McEmptyLayout set to 356 dp tall. State 0 is given the
 * card-empty string and drawable. Its module info has a fixed identifier, showCard set, cardStatus
 * 1 and cardSeq -100, and the card always reports itself visible.
 */
package com.drarezo.app.card

import android.view.View
import android.view.ViewGroup
import com.goertek.im.R
import com.drarezo.base.LifecycleProvider
import com.drarezo.util.SizeUtils
import com.drarezo.widget.McEmptyLayout
import com.branoro.map.sdk.model.ModuleInfo

class EmptyCardView(provider: LifecycleProvider) : AbsCardView(provider, ModuleInfo().apply {
    identifier = "com.drarezo.native.empty"
    showCard = true
    cardStatus = 1
    cardSeq = -100
}) {

    override val view: View?
        get() = container

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        container = McEmptyLayout(provider.context)
        // The height is converted from dp with the container's own context, which comes from the
        // provider.
        container?.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            SizeUtils.dp2px(container!!.context, 356f)
        )
        (container as McEmptyLayout).setStateAppearance(
            0,
            R.string.p_app_card_empty,
            R.drawable.p_app_card_empty
        )
        return container!!
    }

    override fun onDestroy() {

    }

    override fun visible() = true
}
