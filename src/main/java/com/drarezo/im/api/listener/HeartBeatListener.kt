/*
 * Heartbeat callback that gets an integer value on the UI thread.
 */
package com.drarezo.im.api.listener

import androidx.annotation.UiThread

/**
 *
 *
 * IM 心跳回调
 *
 *
 */
interface HeartBeatListener : ImListener {

    @UiThread
    fun beat(value: Int)
}
