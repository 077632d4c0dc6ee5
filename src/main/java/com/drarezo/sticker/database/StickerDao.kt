package com.drarezo.sticker.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.drarezo.sticker.model.Sticker

@Dao
interface StickerDao {

    /***
     * 替换表情
     * @param packageId  表情包id
     * @param stickerList 需要更新的表情列表
     */
    @Transaction
    fun replaceStickers(packageId: String, stickerList: List<Sticker>) {
        deleteByPackage(packageId)
        insertAll(stickerList)
    }

    /***
     * @param packageId 根据表情包id获取下面的表情，所有表情
     */
    @Query("SELECT * FROM STICKER WHERE packageId = :packageId ORDER BY seq ASC")
    fun getStickers(packageId: String): List<Sticker>

    /***
     * 获取表情包下的表情 ORDER BY seq DESC 这里做一下排序
     * @param packageId  表情包id
     * @return 表情的实体
     */
    @Query(
        "SELECT * FROM STICKER" +
                " WHERE packageId = :packageId ORDER BY seq DESC"
    )
    fun getStickersLiveData(packageId: String): LiveData<List<Sticker>>

    /***在 STICKER 表中添加表情
     * @param stickers 表情列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(stickers: List<Sticker>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(sticker: Sticker)

    /***
     * 删除表情
     * @param stickers  要删除的表情
     * @return 删除的条数
     */
    @Delete
    fun deleteStickers(stickers: List<Sticker>): Int

    /**
     * "-1" is the custom-sticker package id set in StickerRepository.
     */
    @Query("SELECT id FROM STICKER WHERE packageId = '-1' ORDER BY seq DESC")
    fun getCustomStickerIds(): LiveData<List<String>>

    /**
     * 表情包内序号的最大值
     */
    @Query("SELECT max(seq) FROM Sticker WHERE packageId = :packageId")
    fun getMaxSeq(packageId: String): Int

    @Query("DELETE FROM STICKER WHERE packageId = :packageId")
    fun deleteByPackage(packageId: String)

    /***
     * 根据表情的id获取表情的实体
     * @param id  表情的Id
     * @return 表情的实体
     */
    @Query("SELECT * FROM STICKER WHERE id = :id")
    fun queryForId(id: String): Sticker?
}
