/*
 * On each timer tick, on the UI thread, raises the shared shownPercent by one and shows it.
 */
package com.branoro.fragment

class ProgressUpdateTask(val progressTimer: ProgressTimerTask) : Runnable {
    override fun run() {
        with(progressTimer) {
            // 90 becomes 91 and then stays there.
            if(shownPercent.element<=90) {
                shownPercent.element++
            }
            fragment.mTvProgress.text ="${shownPercent.element}%"
            fragment.mCircleProgressBar.setProgress(shownPercent.element)
        }
    }
}
