/*
 * Opens one encrypted Room database per user through WCDB, naming the file and deriving the
 * passphrase from StickerCore's userId. getDatabase keeps a single instance behind double-checked
 * locking. close clears that instance, so a later call builds again with whatever userId is
 * current. The userId must be set before the first call, or building throws.
 */
package com.drarezo.sticker.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase

import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.model.PackageConfig
import com.drarezo.sticker.model.ReplySticker
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.model.StickerPackage
import com.tencent.wcdb.database.SQLiteCipherSpec
import com.tencent.wcdb.room.db.WCDBOpenHelperFactory

@Database(
    entities = [Sticker::class, StickerPackage::class, PackageConfig::class, ReplySticker::class],
    version = 3, exportSchema = false)
@TypeConverters(value = [StickerLocaleMapConverter::class])
abstract class StickerDatabase : RoomDatabase() {
    override fun close() {
        super.close()
        // Without this reset, getDatabase would keep returning the closed database.
        instance = null
    }

    abstract fun getStickerDao(): StickerPackageDao

    abstract fun getPackageDao(): ReplyStickerDao

    abstract fun getReplyStickerDao(): StickerDao

    companion object {
        @Volatile
        private var instance: StickerDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): StickerDatabase {
            // The volatile read skips the lock once an instance exists, and the second check
            // inside the lock stops two threads from both building one.
            return instance ?: synchronized(this) {
                // The application context is kept so that the singleton does not hold on to an
                // Activity.
                instance ?: buildDatabase(context.applicationContext).also { instance = it }
            }
        }

        fun buildDatabase(context: Context): StickerDatabase {
            // A null or empty id is rejected, since it would name and key every user's database
            // the same way.
            if(StickerCore.getInstance().userId.isNullOrEmpty()){
                throw IllegalStateException("Must set userId")
            }
            // An existing encrypted file opens only with the same page size and KDF iteration
            // count it was created with.
            val spec = SQLiteCipherSpec()
                .setPageSize(4096)
                .setKDFIteration(64000)
            val factory =
                WCDBOpenHelperFactory().passphrase(("examplecloud_" + StickerCore.getInstance().userId).toByteArray())
                    .cipherSpec(spec)
                    .writeAheadLoggingEnabled(true)
                    .asyncCheckpointEnabled(true)
            return Room.databaseBuilder(
                context,
                StickerDatabase::class.java,
                "mc_sticker_" + StickerCore.getInstance().userId)
                .openHelperFactory(factory)
                .fallbackToDestructiveMigration()
                .addCallback(object : RoomDatabase.Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        // This runs when a user's database is first created and removes a file
                        // with the shorter, user-less name.
                        context.getDatabasePath("mc_sticker.db").delete()
                    }
                })
                .addMigrations(StickerDatabaseMigrations.getMigration1To2())
                .addMigrations(StickerDatabaseMigrations.getMigration2To3())
                .build()
        }
    }
}
