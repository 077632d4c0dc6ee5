/*
 * An RxJava Action that posts a new LogoutEvent on the default EventBus. McCordovaActivity.logout
 * runs it in doFinally.
 */
package com.drarezo.web

import com.branoro.map.sdk.event.LogoutEvent

import io.reactivex.functions.Action

import org.greenrobot.eventbus.EventBus

internal class LogoutEventAction private constructor() : Action {
    override fun run() {
        EventBus.getDefault().post(LogoutEvent())
    }

    companion object {
        val instance = LogoutEventAction()
    }
}
