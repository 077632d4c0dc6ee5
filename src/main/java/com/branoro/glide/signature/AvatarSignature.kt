/*
 * Glide cache key for an avatar, made from an id and a timestamp string stored per id in the
 * "mc_profile" preferences. The first signature for an id stores the current time and later ones
 * reuse it, so the key stays stable across launches. updateTimestamp rereads the stored value.
 * Equality, hashing and the disk cache digest all combine id and timestamp.
 */
package com.branoro.glide.signature

import android.content.Context
import com.bumptech.glide.load.Key
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.McPreferences
import java.security.MessageDigest

//缓存Key
open class AvatarSignature(context: Context, private val id: String) : Key {


    companion object {
        val AVATAR_PREFERENCES = McPreferences.newInstance("mc_profile", 2)

        @JvmStatic
        fun generateCacheKey(id: String, appkey: String? = MucSdk.appKey()): String {
            return id + "@" + appkey
        }
    }

    var appContext: Context
    /**
     * Filled during construction from the stored value, or from a newly stored current time.
     */
    var timestamp: String = getOrCreateTimestamp(id)

    init {
        this.appContext = context.applicationContext
    }

    fun getOrCreateTimestamp(id: String): String {
        var signature = AVATAR_PREFERENCES.getString(id, null)
        // A null read means no timestamp has been stored for this id yet.
        if (signature == null) {
            signature = System.currentTimeMillis().toString()
            AVATAR_PREFERENCES.putString(id, signature)
        }
        return signature
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AvatarSignature) {
            return false
        }
        val that = other as AvatarSignature?
        return id == that!!.id && timestamp == that.timestamp
    }

    override fun hashCode(): Int {
        val result = id.hashCode()
        return result * 31 + timestamp.hashCode()
    }

    /**
     * Leaves out the timestamp, so two unequal signatures can print the same text.
     */
    override fun toString(): String {
        return "AvatarSignature{" +
                "id=" + id +
                '}'
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(id.toByteArray(Key.CHARSET))
        messageDigest.update(timestamp.toByteArray(Key.CHARSET))
    }

    /**
     * Rereads the stored entry rather than creating a new one, so the value changes only when that
     * entry has been replaced or removed.
     */
    open fun updateTimestamp() {
        this.timestamp = getOrCreateTimestamp(id)
    }
}
