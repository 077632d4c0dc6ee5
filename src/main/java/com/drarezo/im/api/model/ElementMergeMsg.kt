/*
 * IMMessage list that prints itself as a JSON array via IMMessage's Gson.
 */
package com.drarezo.im.api.model

import java.util.ArrayList

class ElementMergeMsg : ArrayList<IMMessage>() {
    override fun toString(): String {
        return IMMessage.getGson().toJson(this)
    }
}
