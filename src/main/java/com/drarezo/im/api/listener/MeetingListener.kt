/*
 * UI-thread callbacks for a meeting start message and a meeting end message.
 */
package com.drarezo.im.api.listener

import androidx.annotation.UiThread
import com.drarezo.im.api.model.IMMessage

/**
 *
 *
 * 会议相关的block事件
 *
 *
 */
interface MeetingListener : ImListener {

    @UiThread
    fun start(message: IMMessage)

    @UiThread
    fun end(message: IMMessage)
}
