/*
 * Shows an alert saying the user has no right to open a module, wrapped in McDialogFragment. It
 * touches views, so it must run on the main thread.
 */
package com.drarezo.web

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.branoro.commonui.fragment.McDialogFragment
import us.zoom.core.R

class NoRightDialogRunnable(private val activity: FragmentActivity) : Runnable {

    override fun run() {
        val dialog = AlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(com.goertek.im.R.string.module_no_right)
                .setPositiveButton(R.string.ok, EmptyClickListener)
                .create()
        val mDialog = McDialogFragment.newInstance(dialog)
        mDialog.show(activity.supportFragmentManager)
    }
}
