/*
 * Loads the IM session list through an ORMLite cipher cursor loader that registers itself with the
 * fragment's LoaderManager, using the filter type's value as the loader id. The first finished
 * cursor is parsed at once. Later cursors pass through a SessionLoaderObservable throttled to 200
 * ms. Parsing reads every row into IMSession objects on the session scheduler and hands the list
 * to the builder's listener on the main thread. Only one parse runs at a time, and a cursor that
 * arrives meanwhile waits in pendingParse. A static list filled by prepare() goes to the listener
 * once, at construction.
 */
package com.drarezo.im.api.loader

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import app.db.ImDbHelper
import app.db.ImDbManager
import app.im.core.SessionManager2
import com.j256.ormlite.android.AndroidCipherCompiledStatement
import com.j256.ormlite.android.compat.OrmLiteCipherCursorLoader
import com.j256.ormlite.stmt.StatementBuilder
import com.j256.ormlite.support.CompiledStatement
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.im.api.utils.ImTextUtils
import com.drarezo.im.core.ImSessionCore
import com.tencent.wcdb.Cursor
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.sql.SQLException
import java.util.concurrent.TimeUnit

/**
 *
 *
 * Session 列表加载器
 *
 *
 */
 class SessionCursorLoader @Throws(SQLException::class)
  /**
   * The query passed to the superclass starts as null; init sets the real query at the end.
   */
  constructor(var builder: SessionLoader.Builder) : OrmLiteCipherCursorLoader<IMSession>(builder.fragment.context, ImDbHelper.getInstance().sessionDao, null),
        LoaderManager.LoaderCallbacks<Cursor>,
        BaseLoader {
    private val loaderManager: LoaderManager = builder.fragment.loaderManager
    private val disposable: CompositeDisposable
    private var loaderObservable: SessionLoaderObservable
    private var hasRegistered = false //是否已经注册
    private var firstLoad = false ///首次加载
    private var parsingCursor = false ///解析中
    /**
     * Holds only the latest cursor that arrived during a parse. A newer one overwrites it, so
     * cursors in between are never parsed.
     */
    private var pendingParse: Pair<Loader<Cursor>, Cursor?>? = null

    /**
     * @param filterType
     */
    override fun load(filterType: SessionFilterType) {
        // The old loader must be destroyed before builder.filterType is overwritten, because its
        // id is the old filter's value.
        loaderManager.destroyLoader(builder.filterType.value)
        builder.filterType = filterType
        loaderManager.initLoader(builder.filterType.value, null, this)
        setQuery(SessionQuery.createQuery(filterType, builder.aidType))
        SessionManager2.get().notifyChanged()
    }

    override fun load() {}
    /**
     * Every id maps to this same instance, so the LoaderManager drives this object; the id only
     * records which filter it was created for.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        @Suppress("UNCHECKED_CAST")
        return (this as Loader<*>) as Loader<Cursor>
    }

    //首次加载直接解析，之后的结果交给节流的观察者
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // The first result skips the 200 ms throttle so the list shows without delay.
        if (firstLoad) {
            firstLoad = false
            parse(loader, data)
        } else {
            loaderObservable.notifyChange(loader, data)
        }
    }

    /**
     * Before it reloads on a change, the loader restarts itself if it is missing or abandoned and
     * fetches the dao again if it can no longer be used.
     */
    override fun onContentChanged() {
        checkLoaderAvailable()
        checkDaoAvailable()
        super.onContentChanged()
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Resets of loaders created for an earlier filter id are ignored.
        if (loader.id == builder.filterType.value) {
            builder.loaderListener.onReset(loader.id)
        }
    }

    override fun onStartLoading() {
        checkDaoAvailable()
        super.onStartLoading()
    }

    //dao不可用或连接已关闭时重新获取dao
    private fun checkDaoAvailable() {
        // The dao is fetched again when there is no dao, no connection source, an empty table
        // name, or a closed read-only connection.
        if (dao == null || dao!!.connectionSource == null || ImTextUtils.isEmpty(dao!!.tableName)
                || dao!!.connectionSource.getReadOnlyConnection(dao!!.tableName).isClosed) {
            dao = null
            dao = ImDbHelper.getInstance().getDao(IMSession::class.java)
        }
    }

    //loader不存在或已废弃时重启
    private fun checkLoaderAvailable() {
        val loader = loaderManager.getLoader<Cursor>(builder.filterType.value)
        if (loader == null || loader.isAbandoned) {
            loaderManager.restartLoader(builder.filterType.value, null, this)
        }
    }

    /**
     * 销毁加载器并取消订阅
     */
    override fun release() {
        // Disposing stops the throttled subscription and makes the check scheduled in
        // loadInBackground's error path do nothing.
        loaderManager.destroyLoader(builder.filterType.value)
        disposable.dispose()
    }

    @SuppressLint("CheckResult")
    private fun parse(loader: Loader<Cursor>, rawCursor: Cursor?) {
        Flowable.just<Cursor>(rawCursor)
                .filter {
                    // While a parse runs, the cursor is parked and this run emits nothing.
                    // Otherwise it goes on only if it belongs to the current filter and is still
                    // open, so a cursor from an earlier filter's loader is dropped.
                    if (parsingCursor) {
                        pendingParse = loader to it
                        false
                    } else {
                        loader.id == builder.filterType.value && !it.isClosed
                    }
                }
                .map { cursor ->
                    parsingCursor = true
                    val results: MutableList<IMSession> = java.util.ArrayList<IMSession>()
                    // The count check skips moveToFirst on an empty cursor. The resulting empty
                    // list is still delivered to onFinished, which clears the shown list.
                    if (cursor.count > 0 && cursor.moveToFirst()) {
                        do {
                            val session = SessionQuery.parseCursor(cursor)
                            results.add(session)
                        } while (cursor.moveToNext())
                    }
                    results
                }
                .subscribeOn(ImSessionCore.get().scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // This runs on the main thread after success or error. It replays the parked
                    // cursor, so a burst of changes ends with the latest cursor parsed.
                    parsingCursor = false
                    pendingParse?.let {
                        pendingParse = null
                        parse(it.first, it.second)
                    }
                }
                .subscribe({ imSessions -> if (imSessions != null) builder.loaderListener.onFinished(loader.id, imSessions) }, {
                    // On error the listener gets nothing; only the dao and the loader are
                    // recovered.
                    checkDaoAvailable()
                    checkLoaderAvailable()
                })
    }

    override fun loadInBackground(): android.database.Cursor? {
        // If the normal query throws, the query is rebuilt for the current filter and compiled as
        // a SELECT on a read-only connection, and that statement's cursor is returned directly.
        return try {
            super.loadInBackground()
        } catch (e: RuntimeException) {
            //查询失败时重建dao与查询，再直接编译语句取游标
            AndroidSchedulers.mainThread().scheduleDirect {
                // This runs later on the main thread, and only while this loader has not been
                // released.
                if (!disposable.isDisposed) checkLoaderAvailable()
            }
            checkDaoAvailable()
            setQuery(SessionQuery.createQuery(builder.filterType, builder.aidType))
            val rawStatement: CompiledStatement = query.compile(dao!!.getConnectionSource()
                    .getReadOnlyConnection(dao!!.getTableName()), StatementBuilder.StatementType.SELECT)
            cursor = (rawStatement as AndroidCipherCompiledStatement).cursor
            cursor
        }
    }

    companion object {
        /**
         * Shared by all instances; only the first loader built after prepare() receives it.
         */
        private var preparedList: List<IMSession>? = null

        /**
         * 预先查询会话列表，在加载器创建时交给监听者
         */
        @Throws(SQLException::class)
        fun prepare() {
            preparedList = fetchInitList()
        }

        @Throws(SQLException::class)
        private fun fetchInitList(): List<IMSession> {
            // Always uses the ALL filter and aid type 0, whatever filter the builder has.
            val query = SessionQuery.createQuery(SessionFilterType.ALL, 0)
            return ImDbManager.getImDb()!!.getSessionDao().query(query)
        }
    }

    init {
        firstLoad = true
        //获取准备的列表
        if (preparedList != null) {
            // The listener gets its own copy, and the shared list is then cleared.
            val list: List<IMSession> = preparedList!!.toList().toMutableList()
            builder.loaderListener.onPrepare(list)
            preparedList = null
        }
        if (!hasRegistered) {
            hasRegistered = true
            loaderManager.initLoader(builder.filterType.value, null, this)
        }
        disposable = CompositeDisposable()
        loaderObservable = SessionLoaderObservable()
        // throttleLast emits only the latest notification in each 200 ms window. For example,
        // changes at 10, 50 and 150 ms lead to one parse of the 150 ms cursor when the window
        // ends.
        disposable.add(loaderObservable
                .throttleLast(200, TimeUnit.MILLISECONDS)
                .doOnNext { info -> parse(info.loader, info.data) }
                .subscribeOn(ImSessionCore.get().scheduler)
                .subscribe())
        setQuery(SessionQuery.createQuery(builder.filterType, builder.aidType))
    }
}
