/*
 * Recognises secret messages by subtype or by sid prefix, and maps a remaining-time value to one
 * of three read states. needRead combines these checks: only a received secret message whose time
 * from MiXinMessageCache is not in the reading state needs reading.
 */
@file:JvmName("MiXinManagerKt")

package com.drarezo.im.api.manager

import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.core.MiXinMessageCache
import com.drarezo.im.core.SignatureUtils
import java.util.Locale

const val MIXIN_STATE_UNREAD = 0
const val MIXIN_STATE_READING = 1
const val MIXIN_STATE_READ = 2


val MIXIN_SUBTYPE = arrayOf(
        MessageType.SubType.MESSAGE_MIXIN_CHAT_TEXT,
        MessageType.SubType.MESSAGE_MIXIN_CHAT_IMAGE,
        MessageType.SubType.MESSAGE_MIXIN_CHAT_VIDEO,
        MessageType.SubType.MESSAGE_MIXIN_CHAT_VOICE,
        MessageType.SubType.MESSAGE_MIXIN_CHAT_STICKER,
        MessageType.SubType.MESSAGE_MIXIN_CHAT_IMG_FILE
)

fun isMiXInSubType(subType: MessageType.SubType): Boolean {
    return MIXIN_SUBTYPE.contains(subType)
}


fun isMiXinMsg(msg: IMMessage?): Boolean {
    if (msg == null) {
        return false
    }
    //通过type判断
    return isMiXInSubType(msg.messageSubType)
}

/**
 * Takes the time from the MiXinManager implementation, whereas needRead takes it from
 * MiXinMessageCache.
 */
fun getMiXInReadState(msg: IMMessage): Int {
    return getMiXInReadState(MiXinManager.get().remainingTime(msg))
}

/**
 * Any non-negative time means readable, exactly -1 means not yet opened, and anything below -1
 * means expired. For example, 0 gives MIXIN_STATE_READING, -1 gives MIXIN_STATE_UNREAD and -5
 * gives MIXIN_STATE_READ.
 */
fun getMiXInReadState(remainingTime: Int): Int {
    return if (remainingTime >= 0) {//可读
        MIXIN_STATE_READING
    } else if (remainingTime == -1) {
        MIXIN_STATE_UNREAD
    } else {//过期
        MIXIN_STATE_READ
    }
}

fun isMiXinWithSid(sid: String): Boolean {
    // The sid is lowercased with the default locale before the prefix test, so a prefix containing
    // uppercase letters could never match.
    return sid.lowercase(Locale.getDefault()).startsWith(SignatureUtils.secretPrefix())
}

/**
 * 密信且非本人发送、当前不处于可读状态时返回 true
 */
fun needRead(msg: IMMessage): Boolean {
    if (isMiXinMsg(msg) && !msg.isSender) {
        val readState = getMiXInReadState(MiXinMessageCache.getRemainingSeconds(msg))
        if (readState != MIXIN_STATE_READING) {
            return true
        }
    }
    return false
}
