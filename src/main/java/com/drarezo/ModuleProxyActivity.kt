/*
 * Hosts a delegate from WeexDelegate.create and forwards lifecycle callbacks, activity results and
 * configuration changes to it, each after the matching super call. The delegate is created on
 * first use, so whichever callback arrives first creates it. onCreate takes the content view from
 * the delegate's onCreateView. Only the status bar colour is handled here, through StatusBarUtil.
 */
package com.drarezo

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.drarezo.base.BaseActivity
import com.drarezo.base.StatusBarUtil
import com.drarezo.weex.WeexDelegate
import com.branoro.ConnectApplication

/**
 * @Overview 代理activity
 */
class ModuleProxyActivity : BaseActivity<ConnectApplication>() {
    private var mDelegate: ActivityDelegate? = null

    /**
     * Creates the delegate once and reuses it for the life of this activity instance.
     */
    private fun getProxyDelegate(): ActivityDelegate {
        if (mDelegate == null) {
            mDelegate = WeexDelegate.create(this)
        }
        return mDelegate!!
    }

    override fun hasActionbar(): Boolean {
        return getProxyDelegate().hasActionbar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getProxyDelegate().onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        getProxyDelegate().onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getProxyDelegate().onCreate(savedInstanceState)
        // The container is null, so the delegate's view is inflated without a parent and becomes
        // the whole content.
        val layout = getProxyDelegate().onCreateView(layoutInflater, null, savedInstanceState)
        setContentView(layout)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The delegate is torn down after the base class, and mDelegate keeps its reference.
        getProxyDelegate().onDestroy()
    }

    override fun onPause() {
        super.onPause()
        getProxyDelegate().onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        getProxyDelegate().onPostCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        getProxyDelegate().onResume()
    }

    override fun onStart() {
        super.onStart()
        getProxyDelegate().onStart()
    }

    override fun onStop() {
        super.onStop()
        getProxyDelegate().onStop()
    }

    override fun setStatusBarColor(statusColor: Int) {
        StatusBarUtil.setColor(this, statusColor)
    }
}
