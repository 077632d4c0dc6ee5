/*
 * A placeholder card that inflates p_app_empty_view and takes its identifier from the caller. Like
 * the other native cards here, it uses cardStatus 1 and cardSeq -100 and is always visible.
 */
package com.drarezo.app.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.goertek.im.R
import com.drarezo.base.LifecycleProvider
import com.branoro.map.sdk.model.ModuleInfo

class EmptyCardLineView(provider: LifecycleProvider, identifier: String) : AbsCardView(provider, ModuleInfo().apply {
    this.identifier = identifier
    showCard = true
    cardStatus = 1
    cardSeq = -100
}) {

    override val view: View?
        get() = container

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        // Inflating with a null root drops the layout root's own layout params; the scaffold
        // holder then sets its own params.
        container = LayoutInflater.from(provider.context).inflate(R.layout.p_app_empty_view, null, false) as ViewGroup?
        return container!!
    }

    override fun onDestroy() {

    }

    override fun visible() = true
}
