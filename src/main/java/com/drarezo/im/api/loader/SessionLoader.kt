/*
 * Creates a lifecycle-aware session loader that delegates to either a cursor-based loader or a
 * direct query loader, as chosen on the builder. prepare can fetch a list ahead of time; the next
 * SessionLoader constructed passes a copy of it to onPrepare and then clears it, so only one
 * loader sees it. Each ON_START reloads, and ON_DESTROY unregisters the loader and releases its
 * delegate.
 */
package com.drarezo.im.api.loader

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.db.ImDbManager
import com.drarezo.im.api.listener.SessionLoaderListener
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.im.core.ImSessionCore

/**
 * 用于获取会话、会话更新等
 */
class SessionLoader private constructor(var builder: Builder) : LifecycleObserver {
    companion object {
        /**
         * Shared by all instances; prepare sets it, and the first constructor that finds it
         * non-null sets it back to null.
         */
        private var preparedList: List<IMSession>? = null

        private fun fetchInitList(): List<IMSession> {
            // Always queries every session with aid type 0, whatever the builder holds.
            val sessionQuery = SessionQuery.createQuery(SessionFilterType.ALL, 0)
            val db = ImDbManager.getImDb()
            return db.sessionDao.query(sessionQuery).onEach {
                SessionQuery.decorate(it)
            }
        }

        /**
         * 预获取一些会话,用于快速提供给UI渲染
         */
        fun prepare() {
            preparedList = fetchInitList()
        }

        fun builder(context: Context) = Builder(context.applicationContext)
    }

    private var loader: BaseLoader? = null

    init {
        preparedList?.let {
            // loaderListener has to be set on the builder before build, or this lateinit access
            // throws.
            builder.loaderListener.onPrepare(it.toList())
            preparedList = null
        }
        if (builder.cursorLoaderMode) {
            loader = SessionCursorLoader(builder)
        } else {
            loader = SessionDirectUpdate(builder)
        }
    }

    fun load(filterType: SessionFilterType) {
        loader?.load(filterType)
    }

    /**
     * 通知需要重新加载
     * 此方法主动调用,Cursor会发生变化
     */
    fun onContentChanged() {
        loader?.load()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        ImSessionCore.lazyInstance.removeLoader(this)
        loader?.release()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        onContentChanged()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {

    }

    class Builder(var context: Context) {
        lateinit var loaderListener: SessionLoaderListener
        var cursorLoaderMode = false
        var aidType = 0
        lateinit var fragment: Fragment
        /**
         * SessionDirectUpdate reads this on every load, including the one that ON_START triggers,
         * so it has to be set before that first load or the lateinit access throws.
         */
        lateinit var filterType: SessionFilterType

        fun listener(loaderListener: SessionLoaderListener): Builder {
            this.loaderListener = loaderListener
            return this
        }

        fun aidType(aidType: Int): Builder {
            this.aidType = aidType
            return this
        }

        fun filterType(type: SessionFilterType): Builder {
            this.filterType = type
            return this
        }

        fun useCursorLoader(fragment: Fragment): Builder {
            cursorLoaderMode = true
            this.fragment = fragment
            return this
        }

        fun build(lifecycle: Lifecycle): SessionLoader {
            // addObserver brings a new observer up to the lifecycle's current state, so building
            // against an already started lifecycle runs onStart, and with it a load, right away.
            val loader = SessionLoader(this)
            lifecycle.addObserver(loader)
            return loader
        }
    }
}
