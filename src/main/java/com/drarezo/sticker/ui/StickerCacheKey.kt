/*
 * Glide cache key for a sticker image, built from the sticker id plus its update time, so a
 * changed update time gives a different key. When no update time was passed (-1), the disk key
 * step reads it from the sticker DAO and keeps it.
 */
package com.drarezo.sticker.ui

import android.content.Context
import com.bumptech.glide.load.Key
import com.drarezo.sticker.database.StickerDaoAccess
import java.nio.ByteBuffer
import java.security.MessageDigest

class StickerCacheKey(val context: Context, val stickerId: String, var updateTime: Long = -1L) : Key {

    override fun equals(other: Any?): Boolean {
        if (other is StickerCacheKey) {
            val id = other.stickerId
            return this.stickerId == id && updateTime == other.updateTime
        }
        return false
    }

    override fun hashCode(): Int {
        var result = stickerId.hashCode()
        result = 31 * result + updateTime.hashCode()
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // -1 means not yet known; the value is looked up once and stored, and a sticker missing
        // from the database gives 0.
        if (updateTime == -1L) {
            val stickerDao = StickerDaoAccess.getStickerDao(context)
            val sticker = stickerDao.queryForId(stickerId)
            updateTime = sticker?.updateTime ?: 0
        }
        // The digest gets the eight bytes of the long followed by four zero bytes, then the id's
        // bytes.
        messageDigest.update(ByteBuffer.allocate(12)
                .putLong(updateTime)
                .array())
        messageDigest.update(stickerId.toByteArray(Key.CHARSET))
    }
}
