/*
 * Serializable base for message payloads; toString gives the subclass's JSON through IMMessage's
 * Gson.
 */
package com.drarezo.im.api.model

import java.io.Serializable

open class Element : Serializable {
    override fun toString(): String {
        return IMMessage.getGson().toJson(this)
    }
}
