package com.drarezo.start.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.drarezo.log.MLog

/**
 * Told by the launcher when a home screen shortcut that ShortcutHelper asked for has been pinned.
 */
class ShortcutReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        MLog.i("Shortcut pinned")
    }
}
