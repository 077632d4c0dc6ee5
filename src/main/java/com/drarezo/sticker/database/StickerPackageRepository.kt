/*
 * Process-wide singleton that hands out the LiveData package lists from the shared Room database's
 * package DAO.
 */
package com.drarezo.sticker.database

import android.content.Context
import androidx.lifecycle.LiveData
import com.drarezo.sticker.model.StickerPackage

class StickerPackageRepository private constructor(context:Context) {

    private val stickerPackageDao: StickerPackageDao = StickerDatabase.getDatabase(context).getStickerDao()

    fun getUserPackages():LiveData<List<StickerPackage>> {
        return stickerPackageDao.getUserPackages()
    }

    fun getActivePackages():LiveData<List<StickerPackage>>{
        return stickerPackageDao.getActivePackages()
    }

    /**
     * Only drops the static reference, so the next obtain builds a new repository while existing
     * holders keep using this one.
     */
    fun clearInstance() {
        instance = null
    }

    companion object {

        @Volatile
        private var instance: StickerPackageRepository? = null

        @JvmStatic
        fun obtain(context: Context): StickerPackageRepository {
            // Double-checked locking: the volatile read skips the lock once built, and the inner
            // check stops two threads from each creating an instance, which holds only the
            // application context.
            return instance ?: synchronized(this) {
                instance ?: StickerPackageRepository(context.applicationContext).also { instance = it }
            }
        }

    }
}
