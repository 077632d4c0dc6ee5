/*
 * Holds an APK path and, on the next foreground event, sends the install intent that
 * AppUpdateActivity handles, then unregisters itself so the install starts once.
 */
package com.drarezo.main

import android.content.Intent
import com.drarezo.lifecycle.AppLifecycleCallbacks
import com.drarezo.lifecycle.AppLifecycleHost

/**
 * 应用回到前台时自动安装
 */
class AppUpdateCallback(private val context: AppLifecycleHost, private val path: String) : AppLifecycleCallbacks {

	override fun onAppForeground(className: String, timestamp: Long) {
		install()
	}

	override fun onAppStartup() {
	}

	override fun onAppBackground(timestamp: Long) {
	}

	fun install() {
		context.applicationContext.startActivity(Intent("${context.applicationContext.packageName}.app.install").apply {
			putExtra("path", path)
			// Needed because the activity is started from the application context, not from an
			// activity.
			addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		})
		// Removing itself after starting keeps later foreground events from launching the
		// installer again.
		context.unregisterMcAppCallbacks(this)
	}
}
