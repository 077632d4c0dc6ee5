/*
 * Room access to stored reply stickers, where inserts skip rows whose key is already stored and
 * reads return one mid's stickers, newest timestamp first.
 */
package com.drarezo.sticker.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.drarezo.sticker.model.ReplySticker

@Dao
interface ReplyStickerDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(list: List<ReplySticker>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(replySticker: ReplySticker)

    /**
     * Room re-emits the list whenever the reply_sticker table changes.
     */
    @Query("SELECT * FROM reply_sticker WHERE mid = :mid ORDER BY timestamp DESC")
    fun getReplyStickerList(mid: String): LiveData<List<ReplySticker>>
}
