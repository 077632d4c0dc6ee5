/*
 * A fixed card whose view is an inflated edit button. Tapping it passes a button_click bundle to
 * BundleHandler, then opens CardEditActivityCustom with the tag identifier, config id and id list
 * given at construction. Its module info is built inline with a fixed identifier and widget id,
 * showCard set, cardStatus 1 and cardSeq -100. It always reports itself visible.
 */
package com.drarezo.app.card

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.bundle.BundleHandler
import com.goertek.im.R
import com.drarezo.app.activity.CardEditActivityCustom
import com.drarezo.base.LifecycleProvider
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.model.UserTagInfo

class EditCardView(provider: LifecycleProvider, private var userTagInfo: UserTagInfo, private var configId: String?, private var ids: ArrayList<String>)
    : AbsCardView(provider, ModuleInfo().apply {
        identifier = "com.drarezo.native.EditCardView"
        showCard = true
        cardStatus = 1
        widgetId = -1598644705
        cardSeq = -100
    }) {

    override val view: View?
        get() = container

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        // The FrameLayout wraps the inflated layout, so after this call the view property returns
        // this container.
        container = FrameLayout(provider.context)
        View.inflate(provider.context, R.layout.p_app_card_edit_btn, container)
        container?.findViewById<View>(R.id.card_btn_linear)?.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("module", "工作台")
            bundle.putString("page_name", "工作台")
            bundle.putString("page_path", "工作台")
            bundle.putString("element_content", "小卡片自定义编辑")
            BundleHandler.handleBundle("button_click", bundle)
            // The intent is started from the provider's context. The extras carry the values this
            // card was constructed with, and ids is the same ArrayList the card holds.
            val intent = Intent(provider.context, CardEditActivityCustom::class.java)
            intent.putExtra("tagIdentifier", userTagInfo.tagIdentifier)
            intent.putExtra("configId", configId)
            intent.putStringArrayListExtra("ids", ids)
            provider.context.startActivity(intent)
        }
        return container!!
    }

    override fun onDestroy() {

    }

    override fun visible() = true
}
