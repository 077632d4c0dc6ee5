/*
 * Room queries for sticker packages and their per-package config rows. Rather than deleting
 * packages, deprecateAll flags every row, and the active and user-added reads then keep only rows
 * with deprecated = 0.
 */
package com.drarezo.sticker.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.drarezo.sticker.model.PackageConfig
import com.drarezo.sticker.model.StickerPackage

@Dao
interface StickerPackageDao {

    /**
     * REPLACE overwrites any stored package with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(stickerPackage: StickerPackage)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(packages: List<StickerPackage>)

    @Query("UPDATE StickerPackage SET deprecated = 1")
    fun deprecateAll():Int

    /***
     * @return 用户添加且未废弃的表情包，按 seq 倒序
     */
    @Query("SELECT * FROM StickerPackage WHERE userAdd = 1 AND deprecated = 0 ORDER BY seq DESC")
    fun getUserPackages(): LiveData<List<StickerPackage>>


    /***
     * @return 对应id的表情包
     */
    @Query("SELECT * FROM StickerPackage WHERE id = :id ")
    fun getPackage(id: String): StickerPackage

    /**
     * Null when no config has been saved for this id, which StickerRepository treats as a cache
     * miss.
     */
    @Query("SELECT * FROM PACKAGE_CONFIG WHERE id = :id ")
    fun getPackageConfig(id: String): PackageConfig?

    @Query("SELECT * FROM StickerPackage WHERE deprecated = 0")
    fun getActivePackages(): LiveData<List<StickerPackage>>

    /***
     * @return 更新的条数
     */
    @Update
    fun updatePackages(packages: List<StickerPackage>): Int

    /**
     * Also moves the package to the top of the seq DESC order, so with a current max seq of 4 it
     * gets 5, whether add is true or false.
     */
    @Query("UPDATE StickerPackage SET userAdd = :add , seq = (SELECT max(seq) + 1 FROM StickerPackage) WHERE id = :id")
    fun setUserAdded(id:String,add:Boolean):Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPackageConfig(packageConfig:PackageConfig)

    /**
     * Applies the same filter as getActivePackages but reads once, synchronously.
     */
    @Query("SELECT * FROM StickerPackage WHERE deprecated = 0")
    fun queryForAll(): List<StickerPackage>
}
