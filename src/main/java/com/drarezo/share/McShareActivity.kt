/*
 * Runs a share screen that closes itself when launched without extras, when the fragment reports a
 * true dismissal, when its tips dialog is hidden, or when a share-result broadcast arrives. The
 * receiver is created in onCreate and unregistered in onDestroy only if set. The static dispatcher
 * maps one result intent to one listener callback.
 */
package com.drarezo.share

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle

import com.drarezo.base.LifecycleFragmentActivity
import com.drarezo.base.StatusBarUtil
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.widget.dialog.McTipsDialogDelegate

/**
 * Hosts McShareFragment built from the intent extras; results are dispatched through [parseResult].
 */
class McShareActivity : LifecycleFragmentActivity() {
    override fun finish() {
        super.finish()
        // Called after super.finish, this gives the exit no enter animation for the page beneath
        // and a fade-out for this one.
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    override fun getTipsDialogDelegate(): TipsDialogDelegate {
        return McTipsDialogDelegate(this)
    }

    override fun hideTipsDialog() {
        super.hideTipsDialog()
        // Skipping finish when the page is already finishing avoids a second finish call when the
        // dialog is hidden during an exit.
        if (!isFinishing) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, Color.TRANSPARENT)
        if (intent.extras != null) {
            val fragment =
                McShareFragment.newInstance(intent.extras!!)
            // Only a true flag closes the page; a false dismissal leaves it open.
            fragment.setOnDismissListener { aBoolean: Boolean -> if (aBoolean) finish() }
            fragment.show(supportFragmentManager)
        } else {
            finish()
        }
        // Closes this page when a share result is broadcast
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?
            ) {
                if (intent != null && intent.hasExtra("shareResult")) {
                    finish()
                }
            }
        }
        // The action is the package name plus ".share", so package a.b listens on a.b.share.
        registerReceiver(mReceiver, IntentFilter("$packageName.share"))
    }

    private var mReceiver: BroadcastReceiver? = null

    override fun onDestroy() {
        // The guard keeps unregisterReceiver from running with no receiver set.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver)
        }
        super.onDestroy()
    }

    companion object {
        //分配请求以及返回结果
        @JvmStatic
        fun parseResult(data: Intent, listener: ShareResultListener?) {
            // Checks run in fixed order and only the first matching extra is dispatched, so an
            // intent with both addToDesktop and shareResult reaches only onAddToDesktop.
            if (data.hasExtra("addToDesktop")) {
                listener?.onAddToDesktop()
            } else if (data.hasExtra("showAbout")) {
                listener?.onShowAbout()
            } else if (data.hasExtra("reload")) {
                listener?.onReload()
            } else if (data.hasExtra("minimize")) {
                // The stored boolean is passed through, defaulting to false.
                listener?.onMinimize(data.getBooleanExtra("minimize", false))
            } else if (data.hasExtra("shareResult")) {
                listener?.onShareResult(data)
            } else if (data.hasExtra("menuInfo") && listener != null) {
                listener.onMenuItemSelected(data.getParcelableExtra("menuInfo"))
            }
        }
    }
}
