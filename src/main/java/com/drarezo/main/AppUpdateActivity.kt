/*
 * Picks a path from the intent action. An "<package>.app.update" action with a VersionInfo
 * attaches AppUpdateFragment. An "<package>.app.install" action with a non-empty path starts
 * installation. Any other action, or missing data, finishes at once. mForceUpdate, read from the
 * VersionInfo, decides whether cancelling the install-permission request just closes the screen or
 * shows a blocking error that exits the app.
 */
package com.drarezo.main

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.goertek.im.R
import com.drarezo.base.AppManager
import com.drarezo.base.LifecycleFragmentActivity
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.util.AppUtils
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.map.sdk.model.VersionInfo

/**
 * **仅供内部调用**
 *
 * 在Activity环境下显示版本更新界面或安装更新包
 */
internal class AppUpdateActivity : LifecycleFragmentActivity(), AppUtils.OnCancelListener {

	/**
	 * Set only on the update route, so on the install route it stays false and a cancel there
	 * always just finishes.
	 */
	private var mForceUpdate = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val intent = this.intent
		val action = intent.action
		if (action == "$packageName.app.update") {
			val versionInfo = intent.getParcelableExtra<VersionInfo>("versionInfo")
			if (versionInfo != null) {
				mForceUpdate = versionInfo.isForceUpdate
				// onlyShow is false here, so the dialog offers the download action.
				AppUpdateFragment.show(supportFragmentManager, versionInfo, false)
			} else {
				finish()
			}
		} else if (action == "$packageName.app.install") {
			val path = intent.getStringExtra("path")
			if (!path.isNullOrEmpty()) {
				installApk(path)
			} else {
				finish()
			}
		} else {
			finish()
		}
	}

	private fun installApk(path: String) {
		val appName = AppUtils.getAppName(this)
		AppUtils.installApk(this,
			path,
			getString(R.string.need_install_permission, appName, appName),
			getString(R.string.install_setting),
			getString(android.R.string.cancel),
			this)
	}

	/**
	 * Called through AppUtils when the user declines the install-permission prompt.
	 */
	override fun onRequestInstallCancel() {
		if (mForceUpdate) {
			showErrorAndExit()
		} else {
			finish()
		}
	}

	/**
	 * A non-empty message is joined to the standard failure text with a comma; the dialog can't be
	 * dismissed, and OK exits the whole app.
	 */
	private fun showErrorAndExit(message: String? = null) {
		AlertDialog.Builder(this)
			.setMessage(if (message.isNullOrEmpty()) getString(R.string.p_main_force_update_failed) else message + "," + getString(R.string.p_main_force_update_failed))
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok) { _, _ -> AppManager.exitApp() }
			.show()
	}

	override fun getTipsDialogDelegate(): TipsDialogDelegate {
		return McTipsDialogDelegate(this)
	}

	/**
	 * Overrides the transition on every finish, including the early exits in onCreate, with no
	 * enter animation and a fade-out.
	 */
	override fun finish() {
		super.finish()
		overridePendingTransition(0, android.R.anim.fade_out)
	}
}
