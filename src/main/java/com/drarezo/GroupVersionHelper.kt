/*
 * Starts GroupVersionService only when the app's package name matches one of two fixed group
 * package names, which isGroupApp checks.
 */
package com.drarezo

import android.content.Context
import androidx.fragment.app.FragmentActivity

object GroupVersionHelper {

    @JvmStatic
    fun startGroupVersionIfNeeded(activity: FragmentActivity) {
        if (!isGroupApp(activity)) {
            return
        }
        GroupVersionService.start(activity)
    }

    @JvmStatic
    fun isGroupApp(context: Context?): Boolean {
        // With a null context both comparisons see null, so the result is false.
        return context?.packageName == "com.example.group" || context?.packageName == "com.example.group.sit"
    }
}
