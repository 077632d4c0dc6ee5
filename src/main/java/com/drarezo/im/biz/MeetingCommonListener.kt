/*
 * Turns notice callbacks into sticky EventBus events, with isReceived true for a new notice and
 * false for a removed one. A subscriber that registers later still gets the latest NoticeEvent,
 * and remove() unregisters this listener through ListenerRemover.
 */
package com.drarezo.im.biz

import com.drarezo.im.api.listener.CommonNoticeListener
import com.drarezo.im.api.model.IMMessage
import registry.ListenerRemover
import org.greenrobot.eventbus.EventBus

class MeetingCommonListener : CommonNoticeListener {
    override fun receveNotice(notice: IMMessage) {
        EventBus.getDefault().postSticky(NoticeEvent(true, notice))
    }

    override fun removeNotice(notice: IMMessage) {
        EventBus.getDefault().postSticky(NoticeEvent(false, notice))
    }

    override fun remove() {
        ListenerRemover.remove(this)
    }

    class NoticeEvent(
            var isReceived: Boolean,
            var notice: IMMessage
    )
}
