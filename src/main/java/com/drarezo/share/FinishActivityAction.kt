/*
 * An RxJava Action that, when run, posts a task to the main thread that finishes the given
 * activity one second later.
 */
package com.drarezo.share

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import io.reactivex.functions.Action

class FinishActivityAction(private val activity: FragmentActivity) : Action {
    override fun run() {
        Handler(Looper.getMainLooper()).postDelayed({
            activity.finish()
        }, 1000)
    }
}
