/*
 * Opens the app's encrypted SQLite database through an ORMLite helper backed by WCDB, and keeps
 * one shared instance of it. When getHelper builds the helper, the init block creates the DAOs
 * that FileDao and TransmissionDao use. On first open the two tables are created, and older
 * versions gain columns in the transmission table.
 */
package com.drarezo.lenovo.database

import android.content.Context
import android.text.TextUtils
import android.util.StringBuilderPrinter

import androidx.annotation.RestrictTo

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.drarezo.lenovo.model.FileInfo
import com.drarezo.lenovo.model.TransmissionInfo
import com.drarezo.log.MLog
import com.tencent.wcdb.database.SQLiteDatabase

/**
 * A null key is passed when isDebug is true, and otherwise the bytes of DATABASE_KEY; getHelper
 * always passes false.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class LenovoDatabaseHelper private constructor(
        context: Context,
        var mName: String,
        var isDebug: Boolean
) : OrmLiteCipherSqliteOpenHelper(context, mName, if (isDebug) null else DATABASE_KEY.toByteArray(), null, null, DATABASE_VERSION, null) {
    var mContext: Context = context
    var fileDao: Dao<FileInfo, Long>
    var transmissionDao: Dao<TransmissionInfo, Long>

    /**
     * Ends any transaction that is still open before closing, then clears the shared instance so
     * that getHelper creates a fresh helper afterwards.
     */
    override fun close() {
        val database = readableDatabase
        if (database != null && database.isOpen) {
            if (database.inTransaction()) {
                database.endTransaction()
            }
            database.close()
        }
        super.close()
        helper = null
    }

    fun dump(): String {
        val sb = StringBuilder()
        val stringBuilderPrinter = StringBuilderPrinter(sb)
        readableDatabase.dump(stringBuilderPrinter, true)
        return sb.toString()
    }

    /**
     * Runs before onCreate and onUpgrade; write-ahead logging lets reads run alongside a write.
     */
    override fun onConfigure(db: SQLiteDatabase) {
        db.enableWriteAheadLogging()
        db.setAsyncCheckpointEnabled(true)
    }

    override fun onCreate(
            db: SQLiteDatabase,
            connectionSource: ConnectionSource
    ) {
        MLog.i(
                "Creating new encrypted database.",
                *arrayOfNulls<Any>(0)
        )
        try {
            TableUtils.createTableIfNotExists(
                    connectionSource,
                    FileInfo::class.java
            )
            TableUtils.createTableIfNotExists(
                    connectionSource,
                    TransmissionInfo::class.java
            )
        } catch (e: Exception) {
            MLog.e(
                    "Can't create database:" + e.message,
                    *arrayOfNulls<Any>(0)
            )
            // A failure to create either table is rethrown, so opening the database fails instead
            // of going on without tables.
            throw RuntimeException(e)
        }
    }

    override fun onUpgrade(
            db: SQLiteDatabase,
            connectionSource: ConnectionSource,
            oldVersion: Int,
            newVersion: Int
    ) {
        try {
            MLog.i(TAG, "onUpgrade", *arrayOfNulls<Any>(0))
            // The steps depend on the old version: from 2 the url, path and identifier columns are
            // added, from 3 only identifier is added, and any other version changes nothing.
            if (oldVersion == 2) {
                db.execSQL("ALTER TABLE " + TransmissionTable.TABLE_NAME + " ADD `url` TEXT;")
                db.execSQL("ALTER TABLE " + TransmissionTable.TABLE_NAME + " ADD `path` TEXT;")
            }
            if (oldVersion == 2 || oldVersion == 3) {
                db.execSQL("ALTER TABLE " + TransmissionTable.TABLE_NAME + " ADD `identifier` TEXT;")
            }
        } catch (e: Exception) {
            MLog.e(
                    "Can't drop databases:" + e.message,
                    *arrayOfNulls<Any>(0)
            )
            throw RuntimeException(e)
        }
    }

    companion object {
        private const val DATABASE_NAME = "lenovo_netdisk.db"
        /**
         * Raising this number needs a matching step in onUpgrade.
         */
        private const val DATABASE_VERSION = 4
        private const val DATABASE_KEY = "DATABASE_KEY_PLACEHOLDER"
        /**
         * Volatile so that the double-checked creation in getHelper sees a helper built on another
         * thread.
         */
        @Volatile
        private var helper: LenovoDatabaseHelper? = null
        val TAG: String = LenovoDatabaseHelper::class.java.name

        fun getHelper(context: Context): LenovoDatabaseHelper {
            if (helper != null) {
                // A helper whose name differs from DATABASE_NAME is dropped and replaced.
                if (!TextUtils.equals(DATABASE_NAME, helper?.mName)) {
                    helper = null
                }
            }
            if (helper == null) {
                synchronized(LenovoDatabaseHelper::class.java) {
                    if (helper == null) {
                        helper = LenovoDatabaseHelper(context, DATABASE_NAME, false)
                    }
                }
            }
            return helper!!
        }
    }

    /**
     * Runs after the parent constructor, so both DAOs exist as soon as getHelper returns.
     */
    init {
        fileDao = getDao(FileInfo::class.java)
        transmissionDao = getDao(TransmissionInfo::class.java)
    }
}
