/*
 * Opens an ORMLite database holding ScreenCache rows through one shared helper kept in the
 * companion object, passing the key bytes unless isDebug is true. obtain creates the helper lazily
 * under a lock, and close shuts the underlying database and clears that shared reference so the
 * next obtain builds a new helper. onConfigure turns on write-ahead logging, onCreate creates the
 * table if absent, and dump renders the database state as text.
 */
package screen.cache

import android.content.Context
import android.text.TextUtils
import android.util.StringBuilderPrinter
import androidx.annotation.RestrictTo
import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.drarezo.log.MLog
import com.drarezo.screenshot.model.ScreenCache
import com.tencent.wcdb.database.SQLiteDatabase

/**
 * 操作db类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class ScreenCacheDbHelper private constructor(
    var mContext: Context, var mName: String, var isDebug: Boolean) :
    OrmLiteCipherSqliteOpenHelper(mContext, mName, if (isDebug) null else ENCRYPTION_KEY.toByteArray(),
        null, null, DB_VERSION, null) {

    /**
     * This is initialized during construction, so each helper instance carries its DAO from the
     * start.
     */
    var dao: Dao<ScreenCache, Long> = super.getDao(ScreenCache::class.java)

    override fun close() {
        val db = readableDatabase

        if (db != null && db.isOpen) {
            // An open transaction is ended first so the close that follows does not leave it
            // pending.
            if (db.inTransaction()) {
                db.endTransaction()
            }

            db.close()
        }

        super.close()
        // Clearing the shared reference forces obtain to build a fresh helper rather than hand
        // back this closed one.
        instance = null
    }

    override fun onConfigure(db: SQLiteDatabase) {
        db.enableWriteAheadLogging() // 预写日志
        db.setAsyncCheckpointEnabled(true)
    }

    override fun onCreate(db: SQLiteDatabase, connectionSource: ConnectionSource) {
        MLog.i("Creating new encrypted database.")
        try {
            TableUtils.createTableIfNotExists(connectionSource, ScreenCache::class.java)
        } catch (e: Exception) {
            MLog.e("Can't create database:" + e.message)
            // Rethrowing makes database creation fail outright instead of continuing without the
            // table.
            throw RuntimeException(e)
        }

    }

    override fun onUpgrade(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        MLog.i(TAG, "onUpgrade")
    }

    /*****************************************以下为调试时使用的信息** */

    /**
     * 显示本地数据库的信息
     */
    fun dump(): String {
        val sql = StringBuilder()

        val printer = StringBuilderPrinter(sql)
        readableDatabase.dump(printer, true)

        return sql.toString()
    }

    companion object Provider {
        val TAG = ScreenCacheDbHelper::class.java!!.getName()

        @Volatile
        var instance: ScreenCacheDbHelper? = null

        private const val DB_VERSION = 1
        const val DB_NAME = "screen_cache.db"
        private const val ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER"

        /**
         * Returns the shared helper, recreating it when the cached one uses another database name.
         *
         * @return The shared helper.
         */
        fun obtain(context: Context): ScreenCacheDbHelper {
            // Drops the cached helper when its mutable mName no longer equals DB_NAME.
            if (instance != null && !TextUtils.equals(DB_NAME, instance?.mName)) {
                instance = null
            }
            if (instance == null) {
                // Double-checked locking on the @Volatile field keeps concurrent callers from
                // building two helpers.
                synchronized(ScreenCacheDbHelper::class.java) {
                    if (instance == null) {
                        instance = ScreenCacheDbHelper(context, DB_NAME, false)
                    }
                }
            }
            return instance!!
        }
    }
}
