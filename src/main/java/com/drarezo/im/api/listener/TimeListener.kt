package com.drarezo.im.api.listener

/**
 * IM 服务器时间
 */

interface TimeListener : ImListener {
    /**
     * Receives a boolean fix flag together with the server time.
     */
    fun fix(fix: Boolean, serverTime: Long)
}
