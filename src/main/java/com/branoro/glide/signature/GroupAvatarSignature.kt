/*
 * Extends the avatar signature for group avatars keyed by team id. It can fold in the timestamp
 * stored under generateCacheKey(uid). That extra part counts in equality, hashing and the disk
 * digest only when uid is non-empty and occurs within topAccountArrStr. A group image key
 * therefore changes with a listed member's avatar timestamp.
 */
package com.branoro.glide.signature

import android.content.Context
import android.text.TextUtils
import com.bumptech.glide.load.Key
import java.security.MessageDigest

//缓存Key,群组头像专用
class GroupAvatarSignature(context: Context, teamId: String, private var topAccountArrStr: String?, val uid: String? = null) : AvatarSignature(context, teamId) {

    /**
     * Holds the stored timestamp for uid's generated key, not the key itself; empty when uid is
     * null.
     */
    private var uidCacheKey: String = if (uid == null) {
        ""
    } else {
        getOrCreateTimestamp(generateCacheKey(uid))
    }


    override fun equals(other: Any?): Boolean {
        if (other !is GroupAvatarSignature) {
            return false
        }
        if (containsUid()) {
            return super.equals(other) && uidCacheKey == other.uidCacheKey
        }
        return super.equals(other)
    }

    private fun containsUid(): Boolean {
        // Plain substring match: uid "12" also counts as contained in "123,456".
        return !(TextUtils.isEmpty(topAccountArrStr) || TextUtils.isEmpty(uid) || topAccountArrStr?.contains(uid!!) != true)
    }


    override fun hashCode(): Int {
        if (containsUid()) {
            return super.hashCode() * 31 + uidCacheKey.hashCode()
        }
        return super.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        super.updateDiskCacheKey(messageDigest)
        if (containsUid()) {
            messageDigest.update(uidCacheKey.toByteArray(Key.CHARSET))
        }
    }

    override fun updateTimestamp() {
        super.updateTimestamp()
        // Recomputed with the current default appkey, the same way as at construction.
        uidCacheKey = if (uid == null) "" else getOrCreateTimestamp(generateCacheKey(uid))
    }
}
