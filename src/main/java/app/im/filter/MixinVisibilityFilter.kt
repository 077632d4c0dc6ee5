/*
 * Inspects each message by subtype and type, then does one of three things: it records read
 * timestamps, forwards screenshot notices, or hides the message by setting visibility to 0. It
 * returns false in all cases.
 */
package app.im.filter

import com.drarezo.im.api.manager.MiXinManager
import com.drarezo.im.api.manager.isMiXinMsg
import com.drarezo.im.api.manager.isMiXinWithSid
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.core.MiXinMessageCache

class MixinVisibilityFilter : MessageFilter {
    override fun accept(message: IMMessage): Boolean {
        when(message.messageSubType) {
            MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ -> MiXinMessageCache.saveMiXinTimestamp(message)
            MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MIXIN_SCREENSHOT -> MiXinMessageCache.notifyScreenShot(message)
            // The three cancel subtypes are hidden only when isMiXinWithSid accepts the message's
            // sId.
            MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL,
            MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2,
            MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3 ->
                if (isMiXinWithSid(message.sId)) {
                    message.setVisible(0)
                }
            else -> {}
        }

        if (message.messageType == MessageType.MESSAGE_MIXIN_CHAT && isMiXinMsg(message)) {
            // A MiXin chat message is hidden when remainingTime is exactly -2 or its delivery
            // state is recall.
            if (MiXinManager.get().remainingTime(message) == -2
                || message.msgDeliveryState == IMMessage.DeliveryState.MSG_RECALL.state) {
                message.setVisible(0)
            }
        }
        return false
    }
}
