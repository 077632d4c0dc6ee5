/*
 * Listener told on the UI thread when a notice arrives or is removed.
 */
package com.drarezo.im.api.listener

import androidx.annotation.UiThread
import com.drarezo.im.api.model.IMMessage

interface CommonNoticeListener : ImListener {

    @UiThread
    fun receveNotice(message: IMMessage)

    @UiThread
    fun removeNotice(message: IMMessage)
}
