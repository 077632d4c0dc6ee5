/*
 * Uses the same three-state scheme for non-trace messages: subtype membership identifies them, and
 * getReadState maps remaining time to unread, reading or read. needHide is true only for a
 * received non-trace message that is not currently readable, so messages the user sent are never
 * hidden.
 */
@file:JvmName("NonTraceManagerKt")

package com.drarezo.im.api.manager

import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.core.NonTraceManager2

const val NON_TRACE_STATE_UNREAD = 0
const val NON_TRACE_STATE_READING = 1
const val NON_TRACE_STATE_READ = 2


val NON_TRACE_SUBTYPE = arrayOf(MessageType.SubType.MESSAGE_CHAT_NON_TRACE_TEXT,
        MessageType.SubType.MESSAGE_CHAT_NON_TRACE_IMAGE, MessageType.SubType.MESSAGE_CHAT_NON_TRACE_STICKER)

fun isNonTrackSubType(subType: MessageType.SubType): Boolean {
    return NON_TRACE_SUBTYPE.contains(subType)
}

fun isNonTrackMsg(msg: IMMessage?): Boolean {
    if (msg == null) {
        return false
    }
    //通过type判断
    return isNonTrackSubType(msg.messageSubType)
}

/**
 * 0 or more maps to READING, -1 to UNREAD, and any other negative value, such as -3, to READ.
 */
fun getReadState(remainingTime: Int): Int {
    return if (remainingTime >= 0) {//可读
        NON_TRACE_STATE_READING
    } else if (remainingTime == -1) {
        NON_TRACE_STATE_UNREAD
    } else {//过期
        NON_TRACE_STATE_READ
    }
}

/**
 * Gets the time through the NonTraceManager implementation by mid, while needHide reads
 * NonTraceManager2 directly.
 */
fun getReadState(mid: String): Int {
    val remainTime = NonTraceManager.get().remainingTime(mid)
    return getReadState(remainTime)
}

fun needHide(msg: IMMessage): Boolean {
    if (isNonTrackMsg(msg) && !msg.isSender) {
        //判断消息的当前阅读状态
        val readState = getReadState(NonTraceManager2.remainingSeconds(msg.mid))
        if (readState != NON_TRACE_STATE_READING) {
            return true
        }
    }
    return false
}
