/*
 * Base for objects that take over an activity's work: the host BaseActivity calls the abstract
 * lifecycle, result, configuration and view-creation hooks, and subclasses implement them. The
 * open helpers send title, menu and window-feature calls back to the held activity, so a subclass
 * can override them, while findViewById and hasActionbar cannot be overridden. The activity field
 * can be reassigned, so every forwarded call goes to whichever activity is assigned at that
 * moment.
 */
package com.drarezo

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes

import com.drarezo.base.BaseActivity

abstract class ActivityDelegate(var activity: BaseActivity<*>) {
    companion object {
        /**
         * Keys that callers and subclasses share for intent extras.
         */
        const val EXTRA_OPTIONS = "extras"
        const val EXTRA_PAGE_NAME = "pageName"

        const val EXTRA_URL = "url"
        const val EXTRA_JSON = "json"
    }

    abstract fun onCreate(savedInstanceState: Bundle?)

    abstract fun onPostCreate(savedInstanceState: Bundle?)

    abstract fun onStart()

    abstract fun onStop()

    abstract fun onPause()

    abstract fun onResume()

    abstract fun onDestroy()

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    abstract fun onConfigurationChanged(newConfig: Configuration?)

    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View?

    abstract fun loadUrl(url: String)

    open fun setTitle(title: CharSequence?) {
        activity.title = title
    }

    fun hasActionbar(): Boolean {
        return false
    }

    open fun invalidateOptionsMenu() {
        activity.invalidateOptionsMenu()
    }

    open fun requestWindowFeature(featureId: Int): Boolean {
        return activity.requestWindowFeature(featureId)
    }

    open fun hasWindowFeature(featureId: Int): Boolean {
        return activity.delegate.hasWindowFeature(featureId)
    }

    fun <T : View> findViewById(@IdRes id: Int): T? {
        return activity.findViewById(id)
    }
}
