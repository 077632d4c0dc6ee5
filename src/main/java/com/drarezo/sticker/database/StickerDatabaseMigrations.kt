/*
 * Holds the Room migrations for the sticker schema, each available as a field and through a
 * getter. Going from 1 to 2 adds a column to StickerPackage. Going from 2 to 3 creates the
 * reply_sticker table with a unique index. The 3 to 4 step runs no SQL.
 */
package com.drarezo.sticker.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object StickerDatabaseMigrations {
    /**
     * 数据库 Schema 版本号 Version，每变更一个版本，version+1
     */
    private const val VERSION_1 = 1
    private const val VERSION_2 = 2
    private const val VERSION_3 = 3
    private const val VERSION_4 = 4

    val MIGRATION_1_2: Migration = object : Migration(VERSION_1, VERSION_2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The new column allows NULL, so existing rows get NULL without any rewrite.
            database.execSQL("ALTER TABLE `StickerPackage` ADD COLUMN `summarys` TEXT")
        }
    }

    val MIGRATION_2_3: Migration = object : Migration(VERSION_2, VERSION_3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Room checks the resulting table against the ReplySticker entity after migrating, so
            // the column names, types and nullability must match it exactly.
            database.execSQL("CREATE TABLE IF NOT EXISTS `reply_sticker` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`mid` TEXT NOT NULL, " +
                    "`sticker_id` TEXT NOT NULL, " +
                    "`sender_name` TEXT NOT NULL, " +
                    "`sender_id` TEXT NOT NULL, " +
                    "`sender_appkey` TEXT NOT NULL, " +
                    "`timestamp` INTEGER NOT NULL)")
            // With this index, a second row with the same mid, sender_id, sender_appkey and
            // timestamp is rejected.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_unique` ON `reply_sticker` (`mid`, `sender_id`, `sender_appkey`, `timestamp`)")
        }
    }

    val MIGRATION_3_4: Migration = object : Migration(VERSION_3, VERSION_4) {
        override fun migrate(database: SupportSQLiteDatabase) {}
    }

    fun getMigration1To2(): Migration {
        return MIGRATION_1_2
    }

    fun getMigration2To3(): Migration {
        return MIGRATION_2_3
    }

    fun getMigration3To4(): Migration {
        return MIGRATION_3_4
    }
}
