/*
 * Reaches ScreenCache rows through the shared helper built from the application instance and
 * deletes every row whose screen_key column equals a given key, logging the deleted count.
 */
package screen.cache

import com.j256.ormlite.dao.Dao
import com.drarezo.log.MLog
import com.drarezo.screenshot.model.ScreenCache
import com.branoro.ConnectApplication

internal object ScreenCacheManager {

    fun getDao(): Dao<ScreenCache, Long> {
        return ScreenCacheDbHelper.Provider.obtain(ConnectApplication.getInstance()).dao
    }

    fun deleteByKey(key: String) {
        val builder = getDao().deleteBuilder()
        builder.where().eq(ScreenCacheContract.COLUMN_SCREEN_KEY, key)
        val delete = builder.delete()
        MLog.i("deleteRow:$delete")
    }

}
