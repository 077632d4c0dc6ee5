/*
 * Shows the system splash screen over the splash layout, or finishes at once when it is launched
 * from the launcher into a task that already has other activities.
 */
package com.drarezo.start.activity

import android.content.Intent
import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.goertek.im.R
import com.drarezo.base.LifecycleActivity
import com.drarezo.log.MLog

class SplashActivity : LifecycleActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate, so that its post-splash theme is set before the
        // activity is created.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        // A launcher MAIN intent reaching a non-root activity means the app's task already exists,
        // so that task resumes instead of opening a second splash.
        if (!isTaskRoot
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && Intent.ACTION_MAIN == intent.action
        ) {
            finish()
            return
        }
        setContentView(R.layout.activity_splash)
        splashScreen.setOnExitAnimationListener {
            MLog.i("SplashScreen exits")
        }
        splashScreen.setKeepOnScreenCondition {
            true
        }
    }
}
