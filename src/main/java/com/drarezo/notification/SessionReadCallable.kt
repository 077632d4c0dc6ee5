/*
 * Looks up the session for sid and posts it in a SessionHasReadEvent on the default EventBus,
 * running on whichever thread calls call().
 */
package com.drarezo.notification

import com.drarezo.session.events.SessionHasReadEvent

import app.im.core.SessionManager2

import java.sql.SQLException
import java.util.concurrent.Callable

import org.greenrobot.eventbus.EventBus

class SessionReadCallable(private val sid: String?) : Callable<Unit> {

    @Throws(SQLException::class)
    fun postReadEvent(){
        EventBus.getDefault().post(SessionHasReadEvent(SessionManager2.get().query(sid)))
    }

    @Throws(SQLException::class)
    override fun call() {
        postReadEvent()
    }
}
