/*
 * Routes both ContentObserver change callbacks and ORMLite Dao change notifications into one
 * overridable no-argument onChange.
 */
package db.observer

import android.database.ContentObserver
import android.os.Handler
import com.j256.ormlite.dao.Dao

/**
 * 数据变化监听者
 */
open class DataChangeObserver(handler: Handler) : ContentObserver(handler), Dao.DaoObserver {
    override fun onChange(selfChange: Boolean) {
        onChange()
    }

    override fun onChange() {}
}
