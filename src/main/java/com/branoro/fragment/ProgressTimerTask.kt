package com.branoro.fragment

import android.annotation.SuppressLint
import com.drarezo.util.MainThreadUtils
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * Advances the shown percentage on the UI thread until real progress takes over.
 */
class ProgressTimerTask(val fragment: McDownloadDialogFragment,val shownPercent:Ref.IntRef) : TimerTask() {
    @SuppressLint("SetTextI18n")
    override fun run() {
        // The Timer runs on a background thread, so view updates are posted to the UI thread.
        MainThreadUtils.runOnUiThread(ProgressUpdateTask(this))
    }
}
