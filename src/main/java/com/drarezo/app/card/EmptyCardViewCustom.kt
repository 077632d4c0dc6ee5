/*
 * A placeholder card that inflates whatever layout resource id the caller passes, with no parent.
 * Every instance shares the same fixed identifier and uses cardSeq -100.
 */
package com.drarezo.app.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drarezo.base.LifecycleProvider
import com.branoro.map.sdk.model.ModuleInfo

class EmptyCardViewCustom(provider: LifecycleProvider, private val resources: Int) : AbsCardView(
    provider,
    ModuleInfo().apply {
        identifier = "com.drarezo.native.EmptyCardViewCustom"
        showCard = true
        cardStatus = 1
        cardSeq = -100
    }
) {

    override val view: View?
        get() = container

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        // The cast throws if the layout's root is not a ViewGroup. A matching root is required, so
        // the !! below always has a container to return.
        container =
            LayoutInflater.from(provider.context).inflate(resources, null, false) as ViewGroup?
        return container!!
    }

    override fun onDestroy() {

    }

    override fun visible() = true
}
