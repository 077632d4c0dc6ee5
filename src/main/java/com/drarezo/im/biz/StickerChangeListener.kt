/*
 * Turns sticker-library callbacks into a hidden notification message that the current user sends
 * to themselves. Each callback passes an add list, a remove list and a flag to syncStickerChange.
 * That method runs StickerNoticeTask on the cached thread pool, so building and sending happen off
 * the calling thread. The task serializes an ElementStickerNotice as the body and sends it with
 * the STICKER_CHANGE subtype, which MessageBodyConverterFactory parses back into
 * ElementStickerNotice.
 */
package com.drarezo.im.biz

import app.im.core.MessageSender
import app.im.core.SidTypeResolver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.biz.model.ElementStickerNotice
import com.drarezo.sticker.core.StickerCallback
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.model.StickerPackage
import com.drarezo.util.ThreadUtils
import com.branoro.ConnectApplication

class StickerChangeListener : StickerCallback {
    override fun onCustomStickersLoaded(customStickers: List<Sticker>) {
        customStickers?.let {
            // Custom stickers go into the add list with the flag set.
            syncStickerChange(it, null, true)
        }
    }

    override fun onEmoticonStickersLoaded(emojiStickers: List<Sticker>) {
        emojiStickers?.let {
            // Emoticon stickers go into the remove list with the flag cleared.
            syncStickerChange(null, it, false)
        }
    }

    override fun onReplyStickersLoaded(replyStickers: List<Sticker>) {
        replyStickers?.let {
            // Reply stickers go into the add list with the flag cleared.
            syncStickerChange(it, null, false)
        }
    }

    override fun onPackagesLoaded(packages: List<StickerPackage>) {
        // The three package callbacks ignore the packages and send only the flag, with both lists
        // null.
        syncStickerChange(null, null, true)
    }

    override fun onPackagesUpdated(packages: List<StickerPackage>) {
        syncStickerChange(null, null, true)
    }

    override fun onPackagesSorted(packages: List<StickerPackage>) {
        syncStickerChange(null, null, true)
    }

    fun syncStickerChange(add: List<Sticker>?, remove: List<Sticker>?, favPacketChange: Boolean) {
        ThreadUtils.executeByCached(StickerNoticeTask(add, remove, favPacketChange))
    }

    class StickerNoticeTask(val add: List<Sticker>?, val remove: List<Sticker>?, val favPacketChange: Boolean) : ThreadUtils.SimpleTask<Boolean>() {
        override fun doInBackground(): Boolean {
            val msg = IMMessage()
            val notice = ElementStickerNotice().apply {
                this.add = this@StickerNoticeTask.add
                this.remove = this@StickerNoticeTask.remove
                this.favPacketChange = this@StickerNoticeTask.favPacketChange
            }
            val username = MIMClient.getUsername()
            // Sender and receiver are both the current user, so the session id is the user's chat
            // with themselves.
            msg.sId = SidTypeResolver.getInstance().getChatSid(username, username)
            msg.body = IMMessage.getGson().toJson(notice)
            msg.fId = username
            msg.fName = ConnectApplication.getInstance().getLastName()
            msg.setfApp(MIMClient.getAppKey())
            msg.setApp_key(MIMClient.getAppKey())
            msg.scene = "p2p_pc"
            msg.timestamp = IMTime.currentTimeMillis()
            msg.toId = username
            msg.type = MessageType.MESSAGE_NOTIFICATION_NORMAL.typeValue
            msg.subType = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_STICKER_CHANGE.value
            // The message is marked with visible set to 0.
            msg.visible=0
            MessageSender.getInstance().sendMsg(msg)
            // The task always reports true, and onSuccess does nothing with the result.
            return true
        }

        override fun onSuccess(result: Boolean) {

        }

    }
}
