/*
 * Defines secret-message read handling and expiry timing. The static get() returns the
 * implementation MIMClient holds for this interface.
 */
package com.drarezo.im.api.manager

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.model.IMMessage

interface MiXinManager {

    fun read(msg: IMMessage)

    fun handleReadResponse(msg: IMMessage)

    fun removeInvalid()

    fun remainingTime(message: IMMessage): Int

    companion object {
        @JvmStatic
        fun get(): MiXinManager = MIMClient.getManager(MiXinManager::class.java)
    }
}
