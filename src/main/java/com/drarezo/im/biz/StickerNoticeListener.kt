/*
 * Applies sticker-change notifications to the local sticker store. Added and removed stickers go
 * to StickerCore, whose observables are subscribed on the IO scheduler with results only logged.
 * Package-change and force-update flags are passed on as StickerCore notifications on the calling
 * thread.
 */
package com.drarezo.im.biz

import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.biz.model.ElementStickerNotice
import com.drarezo.sticker.core.StickerCore
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class StickerNoticeListener : MessageListener {
    override fun unhandled(msgList: List<IMMessage>?) {
        if (msgList.isNullOrEmpty()) return
        // Only the first message is checked: an offline batch is skipped whole until the remote
        // package list has been fetched.
        if (msgList[0].isOffline && !StickerCore.getInstance().remotePackageListFetched()) return
        for (msg in msgList) {
            if (msg.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_STICKER_CHANGE) {
                // A null body skips all four actions for that message; add and remove can both run
                // for one message.
                val elementStickerNotice = msg.getBodyElement<ElementStickerNotice?>()
                elementStickerNotice?.add?.let { add ->
                    subscribeOnIo(StickerCore.getInstance().insertLocalSticker(add))
                }
                elementStickerNotice?.remove?.let { remove ->
                    subscribeOnIo(StickerCore.getInstance().removeLocalSticker(remove))
                }
                if (elementStickerNotice?.favPacketChange == true) {
                    StickerCore.getInstance().notifyPackageChange()
                }
                if (elementStickerNotice?.forceUpdate == true) {
                    StickerCore.getInstance().notifyForceUpdate()
                }
            }
        }
    }

    /**
     * Fire-and-forget: the subscription is not kept, and success or failure is only logged.
     */
    private fun subscribeOnIo(stickerCoreObservable: Observable<Boolean>) {
        stickerCoreObservable
            .subscribeOn(Schedulers.io())
            .subscribe(StickerSuccessLogger, StickerErrorLogger)
    }
}
