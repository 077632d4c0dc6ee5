/*
 * Queries sessions for the builder's filter and aid type on the core scheduler, decorates each
 * row, and hands the list to the builder's listener on the main thread. Before delivery, a session
 * is passed to the first registered SessionUpdateListener when it has a message and its stored
 * locale entry differs from the current app language. Each load disposes the previous one, so only
 * the newest result reaches the listener.
 */
package com.drarezo.im.api.loader

import android.annotation.SuppressLint
import app.db.ImDbHelper
import app.im.core.Logger
import com.drarezo.im.api.listener.SessionUpdateListener
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.im.core.ImSessionCore
import com.drarezo.im.core.ListenerRegistry
import com.drarezo.util.LocaleHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale

/**
 *
 * 手动拉取会话
 */
internal open class SessionDirectUpdate(var builder: SessionLoader.Builder) : BaseLoader {

    /**
     * Handle of the in-flight load; the next load and release both dispose it.
     */
    var disposable: Disposable? = null

    private fun loadList(): List<IMSession> {
        val sessionQuery = SessionQuery.createQuery(builder.filterType, builder.aidType)
        val db = ImDbHelper.getInstance()
        return db.sessionDao.query(sessionQuery).onEach {
            SessionQuery.decorate(it)
        }
    }

    @SuppressLint("CheckResult")
    override fun load() {
        disposable?.dispose()
        disposable = Observable.fromCallable<List<IMSession>> {
            loadList()
        }.subscribeOn(ImSessionCore.lazyInstance.scheduler)
                .doOnNext {
                    val listeners = ListenerRegistry.getInstance().getListeners(SessionUpdateListener::class.java)
                    // Only the first registered listener gets locale updates; with none
                    // registered, the check below skips every session.
                    val listener = listeners.firstOrNull() as SessionUpdateListener?
                    val locale = LocaleHelper.getLanguage(builder.context)
                    it.forEach { session ->
                        if (locale != session.extraMap[Locale::class.java.simpleName]
                                && session.message != null && listener != null) {
                            listener.updateOnLocaleChange(session, session.message)
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The first argument is always 0 on this path.
                    builder.loaderListener.onFinished(0, it)
                }, {
                    // Failures from the query or from the locale callback are only logged, so the
                    // loader listener receives nothing for that load.
                    Logger.getInstance().d(it.message)
                })
    }

    override fun release() {
        disposable?.dispose()
    }

    override fun load(filterType: SessionFilterType) {
        builder.filterType = filterType
        load()
    }
}
