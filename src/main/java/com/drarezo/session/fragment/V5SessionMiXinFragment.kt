/*
 * Shows a session list for one aid type and keeps the rows current by redrawing them on every
 * resume and whenever a message accepted by isMiXinMsg changes read status. deleteSession asks for
 * confirmation, then deletes every session currently listed, along with their drafts, on the
 * session core's scheduler. After that it refreshes the aid counts and notifies SessionManager2
 * listeners.
 */
package com.drarezo.session.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.im.core.SessionManager2
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.manager.isMiXinMsg
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.core.ImSessionCore
import com.drarezo.im.core.MiXinHelper
import com.drarezo.log.MLog
import com.drarezo.session.bean.V5SessionBean
import io.reactivex.Observable
import java.util.ArrayList

class V5SessionMiXinFragment : V5SessionFragment() {
    override fun getAidType(): Int {
        return 3
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // Redraws every row, since read states may have changed while the fragment was not
        // visible, then tells MiXinHelper the list has resumed.
        adapter.notifyDataSetChanged()
        MiXinHelper.onMiXinListResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MIMClient.registerListener(lifecycle, object : MessageListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun readStatusChange(message: IMMessage?) {
                super.readStatusChange(message)
                // Null messages and messages that isMiXinMsg rejects cause no redraw.
                if(message != null) {
                    if (isMiXinMsg(message)) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })

    }

    /**
     * Deletes all sessions in the adapter's current list, not only selected ones, and only after
     * the positive button is pressed.
     */
    public fun deleteSession() {
        AlertDialog.Builder(context!!)
            .setTitle(getString(com.goertek.im.R.string.dialog_tips))
            .setMessage(com.goertek.im.R.string.del_mixin_session)
            .setPositiveButton(us.zoom.core.R.string.ok) { di, i ->
                val sids = ArrayList<String>()
                for (session in adapter.getList()) {
                    sids.add(session.getSid())
                }
                // The work runs on the session core's scheduler and is bound to the fragment's
                // lifecycle. Sessions are deleted first, then their drafts, then counts are
                // refreshed before listeners are notified. Errors are only logged.
                Observable.fromCallable {
                    SessionManager2.get().delete(*sids.toTypedArray())
                    V5SessionBean.instance.deleteDrafts(*sids.toTypedArray())
                    V5SessionBean.instance.refreshCountOfAid()
                    SessionManager2.get().notifyChanged()
                }.subscribeOn(ImSessionCore.lazyInstance.scheduler)
                    .compose(bindToLifecycle<Any>())
                    .subscribe({ SessionManager2.get().notifyChanged() }, { e ->
                        MLog.e(e)
                    })
            }.setNegativeButton(us.zoom.core.R.string.cancel, null)
            .show()
    }
}
