/*
 * Renders a service-push message whose content is a JSON array of cards into the row's card view,
 * and wires taps so that a card with a link opens it in an in-app web page. A tap anywhere on the
 * row goes through itemClickAction, which forwards to the card view's own click handling, so row
 * taps and card taps take the same path.
 */
package com.drarezo.sn

import com.goertek.im.R
import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.biz.model.ElementMsgCard
import com.drarezo.session.widget.MsgCardView
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.serviceno.adapter.helper.ChatViewHolderBase
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServicePushInfo

class MsgCardHolder : ChatViewHolderBase() {


    override fun bind(itemModel: ServicePushInfo?, bean: ServiceInfo?, showTime: Boolean) {
        super.bind(itemModel, bean, showTime)
        itemModel?.let {
            // The TypeToken keeps the generic List<ElementMsgCard> type, which Gson could not
            // recover from a plain class literal because of type erasure.
            val cards = IMMessage.getGson().fromJson<List<ElementMsgCard>>(
                itemModel.content,
                object : TypeToken<List<ElementMsgCard>>() {}.type
            )
            val msgCardView = itemView.findViewById<MsgCardView>(R.id.msg_card_view)

            // When parsing gives null, nothing is rendered and no click handlers are set for this
            // binding.
            if (cards != null) {
                msgCardView.render(cards, itemModel, itemModel.getPushId())
                msgCardView.setOnCardClickListener(object : MsgCardView.OnClickListener{
                    override fun onClick(data: ElementMsgCard) {
                        val url = data.url
                        // A card with a null or empty url does nothing on tap; otherwise its url
                        // and title go to the web page.
                        if (url != null && url.isNotEmpty()) {
                            WebHelper.intent(itemView.context)
                                .url(data.url)
                                .from(From.WEB)
                                .title(data.title)
                                .start()
                        }
                    }
                })
                itemClickAction = { v, obj, action -> msgCardView.performCardClick() }
                itemView.setOnClickListener {
                    itemClickAction?.invoke(it, itemModel, null)
                }
            }
        }
    }
}
