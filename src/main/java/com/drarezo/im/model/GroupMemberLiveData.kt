/*
 * Holds one member of one team for observers. While it has active observers, it watches both the
 * member content URI and the member DAO, re-fetching the member on a background HandlerThread
 * whenever either changes. It compares the fetched member with the current value on the main
 * thread and publishes it only when they differ. onActive builds the thread and the observer and
 * triggers an initial load. onInactive unregisters the observer, and the thread is shut down only
 * once the last owner passed to observe is destroyed.
 */
package com.drarezo.im.model

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.db.ImDbHelper
import app.im.core.Logger
import app.im.core.TeamManager
import com.drarezo.im.api.model.Member
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.im.provider.ImProvider
import db.observer.DataChangeObserver

class GroupMemberLiveData(
    private val context: Context,
    private val teamId: String,
    private val uid: String,
  private val appkey: String?
) : LiveData<Member>() {
    private val uri: Uri = Uri.parse("content://" + ImProvider.getAuthority(context) + "/member/" + teamId)
    private var contentObserver: DataChangeObserver? = null
    private var handlerThread: HandlerThread? = null
    private var owner: LifecycleOwner? = null
    /**
     * This is the only source of new values. Any exception is logged and yields null, so observers
     * can receive null.
     */
    private fun fetchMember(): Member? {
        return try {
            TeamManager.getInstance().getMember(teamId, uid, appkey, DataFetchType.LOCAL_REMOTE)
        } catch (throwable: Exception) {
            Logger.getInstance().e(throwable)
            null
        }
    }

    /**
     * Only the most recent owner is kept, and onInactive relies on it to decide when to quit the
     * thread.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in Member>) {
        super.observe(owner, observer)
        this.owner = owner
    }

    override fun onActive() {
        super.onActive()
        // The thread survives inactive periods unless the owner was destroyed, so it is reused on
        // reactivation.
        if (handlerThread == null) {
            val name = GroupMemberLiveData::class.java.simpleName
            handlerThread = HandlerThread(name)
            handlerThread!!.start()
        }
        if (contentObserver == null) {
            // The handler is bound to the background looper, so onChange runs off the main thread.
            contentObserver = object : DataChangeObserver(Handler(handlerThread!!.looper)) {
                override fun onChange() {
                    val t = fetchMember()
                    Handler(Looper.getMainLooper()).post {
                        // The comparison uses Member equality, so an unchanged refetch publishes
                        // nothing.
                        if (value != t) {
                            this@GroupMemberLiveData.postValue(t)
                        }
                    }

                }
            }
            try {
                ///注意，这里一定要为true
                context.contentResolver.registerContentObserver(uri, true, contentObserver!!)
                ImDbHelper.getInstance().getMemberHelper().dao.registerObserver(contentObserver)
                // Forces an immediate fetch so the value loads without waiting for a change.
                contentObserver!!.dispatchChange(true, uri)
            } catch (throwable: Throwable) {
                // 注册失败时忽略
            }
        }
    }

    override fun onInactive() {
        super.onInactive()
        if (contentObserver != null) {
            context.contentResolver.unregisterContentObserver(contentObserver!!)
            ImDbHelper.getInstance().getMemberHelper().dao.unregisterObserver(contentObserver)
            // Clearing the observer lets the next onActive register a fresh one.
            contentObserver = null
        }
        // If the owner is not destroyed, the thread is kept alive for the next activation.
        if (owner?.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            handlerThread?.quitSafely()
            handlerThread = null
            owner = null
        }
    }
}
