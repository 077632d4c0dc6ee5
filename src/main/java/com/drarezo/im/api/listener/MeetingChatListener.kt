package com.drarezo.im.api.listener

import com.drarezo.im.api.model.IMMessage
import org.json.JSONException

/**
 * 跟会议相关的block事件
 */
interface MeetingChatListener : ImListener {
    /**
     * 创建会议
     */
    fun onMeetingChatCreate(message: IMMessage) {}

    /**
     * 会议结束
     *
     * @throws JSONException
     */
    @Throws(JSONException::class)
    fun onMeetingChatEnd(message: IMMessage) {
    }

    /**
     * 会议邀请
     *
     * @param message 邀请消息
     */
    fun onMeetingChatReceive(message: IMMessage) {}

    /**
     * 会议拒绝邀请
     */
    fun onMeetingChatRefuse(message: IMMessage) {}

    /**
     * 会议超时邀请
     */
    fun onMeetingChatTimeOut(message: IMMessage) {}
}
