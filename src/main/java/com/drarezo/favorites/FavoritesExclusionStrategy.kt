package com.drarezo.favorites

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.drarezo.im.api.model.IMMessage

/**
 * Leaves a message's local state (database id, local read and download state, progress) out of
 * the copy that is saved as a favourite.
 */
class FavoritesExclusionStrategy : ExclusionStrategy {

    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return f.declaringClass == IMMessage::class.java && LOCAL_FIELDS.contains(f.name)
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }

    companion object {
        private val LOCAL_FIELDS = setOf("id", "timestamp_u", "msgLocalExt", "msgDownloadState", "fromDB", "isLocalRead", "process")
    }
}
