/*
 * Bridges the IM team-listener interfaces to an IPC listener stub. Each of the four team callbacks
 * is passed on unchanged to the wrapped IpcImListener. When the no-argument constructor is used,
 * nothing is wrapped and the callbacks do nothing. id() reports the wrapped listener's id if there
 * is one; otherwise it reports a timestamp taken on the first call.
 */
package com.drarezo.ipc

import com.drarezo.im.api.listener.TeamListener
import com.drarezo.im.api.listener.TeamManagerListener
import com.drarezo.plugin.IpcImListener

// Forwards team callbacks to the wrapped IPC listener, if any.
class ProcessImListener : IpcImListener.Stub, TeamManagerListener, TeamListener {


    /**
     * Set only by the one-argument constructor and never reassigned in this class.
     */
    private var ipcImListener: IpcImListener? = null

    constructor() : super()

    /**
     * Property initializers, including the null above, run before this body, so the value assigned
     * here is the one that stays.
     */
    constructor(ipcImListener: IpcImListener) : super() {
        this.ipcImListener = ipcImListener
    }

    override fun id(): Long {
        // The wrapped listener is asked for its id on every call. Without one, a first call at
        // time T returns T, and every later call returns T again.
        return ipcImListener?.id() ?: currentIdMillis()
    }

    override fun add(teamId: String?, from: String?, uids: Array<out String>?, appkeys: Array<out String>?, nickNames: Array<out String>?) {
        ipcImListener?.add(teamId, from, uids, appkeys, nickNames)
    }

    override fun dismissed(teamId: String?, from: String?, appkey: String?, nickName: String?) {
        ipcImListener?.dismissed(teamId, from, appkey, nickName)
    }

    override fun memberLeaved(teamId: String?, from: String?, uid: String?, appkey: String?, nickName: String?) {
        ipcImListener?.memberLeaved(teamId, from, uid, appkey, nickName)
    }

    override fun remove(teamId: String?, from: String?, uids: Array<out String>?, appkeys: Array<out String>?, nickNames: Array<out String>?) {
        ipcImListener?.remove(teamId, from, uids, appkeys, nickNames)
    }

    // Fallback id: the time of first use, fixed afterwards.
    private val idSupplier = lazy { System.currentTimeMillis() }

    private fun currentIdMillis(): Long {
        return idSupplier.value
    }

}
