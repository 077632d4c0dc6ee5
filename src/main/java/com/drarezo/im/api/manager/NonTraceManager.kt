/*
 * Declares non-trace message operations: marking read, handling read responses, purging invalid
 * messages, giving remaining time by mid and passing on screenshot events. get() resolves the
 * implementation registered with MIMClient.
 */
package com.drarezo.im.api.manager

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.model.IMMessage

/**
 * 用户获取间谍消息的接口
 */
interface NonTraceManager {

    /**
     * 标记为已读
     */
    fun read(msg: IMMessage)


    fun handleReadResponse(msg: IMMessage)

    /**
     * 去除失效的消息
     */
    fun removeInvalid()

    /**
     * remaining time
     */
    fun remainingTime(mid: String): Int

    /**
     * 监听截屏
     */
    fun notifyScreenshot(sid: String, mid: String)

    companion object {
        @JvmStatic
        fun get(): NonTraceManager = MIMClient.getManager(NonTraceManager::class.java)
    }
}
