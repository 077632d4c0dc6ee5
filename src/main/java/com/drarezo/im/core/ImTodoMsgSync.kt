/*
 * Fetches the user's to-do message list at most once every two days, stores it, and tells
 * ImTodoMsgSyncListener instances the outcome. The last success time lives in ConfigStore under a
 * per-username key. shouldSync reads that time, forceSync resets it to "0" and fetches anyway, and
 * a successful fetch writes the current time back. getOrCreateInstance hands out one shared
 * instance.
 */
package com.drarezo.im.core

import android.content.Context
import android.text.TextUtils
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.MiMRequestBean
import com.drarezo.im.api.listener.ImTodoMsgSyncListener
import com.drarezo.im.api.model.ImBizMessage
import com.drarezo.im.rest.ImResult
import com.drarezo.log.MLog
import io.reactivex.schedulers.Schedulers
import app.im.core.ConfigStore
import app.im.core.MessageDao

class ImTodoMsgSync {
    fun syncIfNeeded(mContext: Context) {
        if (shouldSync()) {
            fetchTodoList(mContext)
        }
    }

    /**
     * Returns true when no time is stored or when parsing fails. Otherwise the window is 2 × 24 ×
     * 60 × 60 × 1000 = 172,800,000 ms, so a time stored 47 hours ago gives false and one stored 48
     * hours ago gives true.
     */
    fun shouldSync(): Boolean {
        var flag = true
        try {
            val key = "user_sync_todo_msg_time_${MIMClient.getUsername()}"
            val value = ConfigStore.getInstance().getLocalCommon(key)
            if (!TextUtils.isEmpty(value)) {
                val curr = System.currentTimeMillis()
                val last = value.toLong()
                flag = curr - last >= 24 * 60 * 60 * 1000 * 2
            }
        } catch (e: Exception) {
            MLog.d(e)
        }
        return flag
    }

    fun forceSync(mContext: Context) {
        try {
            val key = "user_sync_todo_msg_time_${MIMClient.getUsername()}"
            // "0" makes shouldSync return true until a later fetch succeeds and overwrites it.
            ConfigStore.getInstance().saveLocalCommon(key, "0")
            fetchTodoList(mContext)
        } catch (e: Exception) {
            MLog.d(e)
        }
    }

    fun fetchTodoList(mContext: Context) {
        // The request runs on the io scheduler. Listener notifications go to the main thread
        // through ListenerRegistry.
        MiMRequestBean.getInstance().restClient.getTodoList()
                .subscribeOn(Schedulers.io())
                .subscribe(object : McObserver<ImResult<List<ImBizMessage>>>(mContext) {
                    public override fun onSuccess(imResult: ImResult<List<ImBizMessage>>) {
                        MLog.d("${javaClass.simpleName}:success")
                        var result: List<ImBizMessage>? = null
                        if (imResult.isSuccess && imResult.data != null) {
                            val list = imResult.data!!
                            // An empty list counts as success. A non-empty list whose first entry
                            // is null is rejected as a server error.
                            if (list.isEmpty() || list[0] != null) {
                                //入库
                                MessageDao.getInstance().createOrUpdateWhenTodoSync(list)
                                result = list
                            }
                        }
                        if (result == null) {
                            onFailed(Exception("server error"))
                        } else {
                            ListenerRegistry.builder().from(ImTodoMsgSyncListener::class.java).onMainThread().subscribe(ImTodoMsgSyncSuccessNotifier(result))
                            val key = "user_sync_todo_msg_time_${MIMClient.getUsername()}"
                            // The time is saved only here, so a failed fetch leaves the previous
                            // time in place.
                            ConfigStore.getInstance().saveLocalCommon(key, System.currentTimeMillis().toString())
                        }
                    }

                    override fun onFailed(e: Throwable) {
                        MLog.d("${javaClass.simpleName}:onFailed")
                        ListenerRegistry.builder().from(ImTodoMsgSyncListener::class.java).onMainThread().subscribe(ImTodoMsgSyncFailureNotifier)
                    }

                    public override fun report(context: Context, e: Throwable) {}
                })
    }

    companion object {
        @Volatile
        private var instance: ImTodoMsgSync? = null

        @JvmStatic
        fun getOrCreateInstance(): ImTodoMsgSync? {
            // Double-checked locking on the volatile field creates only one instance under
            // concurrent calls. assignInstance can replace it later.
            if (this.instance == null) {
                synchronized(ImTodoMsgSync::class.java) {
                    if (this.instance == null) {
                        this.instance = ImTodoMsgSync()
                    }
                }
            }

            return this.instance
        }

        fun assignInstance(sync: ImTodoMsgSync) {
            this.instance = sync
        }
    }
}
