/*
 * Shows one card whose inflated layout displays the widget card's name and, when the confirm text
 * is tapped, asks the map REST client to delete that user card by id. The request runs on an IO
 * thread and is passed through ResultTransformer. On success a TagCardEvent is posted on the main
 * thread with the card's tag identifier and false; failures are only logged. The ModuleInfo given
 * to the base class is built inline with fixed values.
 */
package com.drarezo.app.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.goertek.im.R
import com.drarezo.app.event.TagCardEvent
import com.drarezo.base.LifecycleProvider
import com.drarezo.log.MLog
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.model.WidgetCard
import transformer.ResultTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * The module values are constants, so every instance of this card reports the same identifier and
 * sequence, whatever widgetCard holds.
 */
class UnUsedCardViewCustom(provider: LifecycleProvider, val widgetCard: WidgetCard) : AbsCardView(provider, ModuleInfo().apply {
    identifier = "com.drarezo.native.UnUsedCardViewCustom"
    showCard = true
    cardStatus = 1
    cardSeq = -100
}) {
    override val view: View?
        get() = container

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        // Inflated with a null parent and not attached, so the returned view is left for the
        // caller to place; the cast throws if the layout root is not a ViewGroup.
        container = LayoutInflater.from(provider.context).inflate(R.layout.p_add_card_unused, null, false) as ViewGroup
        container?.let {
            it.findViewById<TextView>(R.id.app_title)?.apply {
                text = widgetCard.name
            }

        }
        container?.findViewById<TextView>(R.id.dialog_confirm)?.setOnClickListener {
            // A new delete request starts on each tap; observeOn follows compose, so both the
            // success and the error callback run on the main thread.
            MapSDK.provideMapRestClient(provider.context).deleteUserCard(widgetCard.id)
                    .subscribeOn(Schedulers.io())
                    .compose(ResultTransformer())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Success only posts the event; the card view itself is not removed or
                        // changed here.
                        EventBus.getDefault().post(TagCardEvent(widgetCard.tagIdentifier, false))
                    }, {
                        MLog.e(it.message)
                    })
        }
        // container was assigned just above from inflate, so it is non-null at this point.
        return container!!
    }


    override fun onDestroy() = Unit

    override fun visible(): Boolean {
        return true
    }
}
