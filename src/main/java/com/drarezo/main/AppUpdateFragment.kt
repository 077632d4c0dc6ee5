/*
 * Added to an activity without a container. In onAttach it shows UpdateDialogFragment as a child
 * and wires that dialog's download and cancel buttons. A download tap logs a tracking event and
 * starts a download with automatic retries. A forced update keeps this fragment alive behind a
 * non-cancelable progress tip and installs when the download completes. Any other update passes
 * the task to UploadListener and closes right away. "Closing" means finishing the host when it is
 * AppUpdateActivity, otherwise removing this fragment.
 */
package com.drarezo.main

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.goertek.im.R
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException
import com.drarezo.base.AppManager
import com.drarezo.base.LifecycleFragment
import com.drarezo.filedownloader.FileDownloader
import com.drarezo.mam.MamSdk
import com.drarezo.util.AppUtils
import com.drarezo.util.SDCardUtils
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.map.sdk.model.VersionInfo
import java.io.File
import download.DownloadListener
import com.liulishuo.filedownloader.BaseDownloadTask as DownloadTask2
import analytics.TrackUtil as EventTracker

/**
 * 版本更新需要显示对话框, 以Fragment的方式附着在在Activity的上下文中
 */
internal class AppUpdateFragment : LifecycleFragment() {

	companion object {

		/**
		 * The tag is the class's simple name, but nothing checks for an existing instance, so each
		 * call adds another fragment; commitAllowingStateLoss lets it run even after state is
		 * saved.
		 */
		fun show(fm: FragmentManager, versionInfo: VersionInfo, onlyShow: Boolean): AppUpdateFragment {
			val tag = AppUpdateFragment::class.java.simpleName
			val fragment = AppUpdateFragment()
			fragment.arguments = Bundle(2).apply {
				putParcelable("versionInfo", versionInfo)
				putBoolean("onlyShow", onlyShow)
			}
			fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss()
			return fragment
		}

		/**
		 * Passed to setAutoRetryTimes, so a failing download is retried up to 3 times before
		 * error() is called.
		 */
		private const val MAX_RETRY = 3
	}

	/**
	 * Created in onAttach; on forced updates its loading dialog is where progress text is written.
	 */
	private lateinit var mTipsDialogDelegate: McTipsDialogDelegate
	private var mForceUpdate = false

	override fun onAttach(context: Context) {
		super.onAttach(context)
		mTipsDialogDelegate = McTipsDialogDelegate(requireActivity())
		val versionInfo = arguments?.getParcelable<VersionInfo>("versionInfo")
		if (versionInfo != null) {
			mForceUpdate = versionInfo.isForceUpdate
			// The !! holds because versionInfo was read from arguments, so arguments is non-null
			// on this branch.
			val fragment = UpdateDialogFragment.show(childFragmentManager, versionInfo, arguments?.getBoolean("onlyShow", false)!!)
			fragment.setOnClickDownloadListener(View.OnClickListener {
				val bundle = Bundle()
				bundle.putString("module", "版本更新")
				bundle.putString("page_name", "版本更新")
				bundle.putString("card_content", "立即更新")
				EventTracker.track("button_click", bundle)
				downloadApk(versionInfo)
			})

			fragment.setOnCancelListener(object : UpdateDialogFragment.OnCancelListener {
				override fun onCancel() {
					// Finishing AppUpdateActivity also tears down this fragment; on any other host
					// only this fragment is removed.
					if (activity is AppUpdateActivity) {
						requireActivity().finish()
					} else {
						release()
					}
				}
			})
		} else if (activity is AppUpdateActivity) {
			requireActivity().finish()
		} else {
			release()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// onAttach has shown a new dialog with this fragment's listeners. The one saved with the
		// old activity has none, so it isn't restored over it.
		super.onCreate(null)
	}

	/**
	 * 释放fragment
	 */
	private fun release() {
		// Any failure during removal is swallowed, and the isAdded check skips removal once
		// detached.
		try {
			if (isAdded) {
				requireFragmentManager()
					.beginTransaction()
					.remove(this)
					.commitAllowingStateLoss()
			}
		} catch (t: Throwable) {
			// ignoring
		}
	}

	/**
	 * 下载安装包
	 */
	private fun downloadApk(versionInfo: VersionInfo) {
		// For version "2.1.0" the file is "com_goertek_im_v2.1.0.apk", placed in the external
		// cache dir when the SD card is usable, else in the internal cache dir.
		val apkName = "com_goertek_im_v" + versionInfo.version + ".apk"
		val path = if (SDCardUtils.isSDCardEnable(requireContext())) {
			File(requireContext().externalCacheDir, apkName).path
		} else {
			File(requireContext().cacheDir, apkName).path
		}
		// Only forced updates get an inline listener tied to this fragment; other updates use
		// UploadListener with the application context, so their callbacks don't depend on this
		// fragment.
		val listener = if (versionInfo.isForceUpdate) {
			object : DownloadListener {
				override fun completed(task: DownloadTask2) {
					installApk(task.path)
				}

				override fun progress(task: DownloadTask2, soFar: Long, total: Long) {
					// For example, 512 of 2048 bytes gives 25. A negative total such as -1 yields
					// a negative value and selects the text without a percentage.
					val percent = (soFar * 100.0 / total).toInt()
					(mTipsDialogDelegate.dialog?.findViewById(R.id.dialog_tip) as TextView?)?.text = if (percent < 0) {
						getString(R.string.p_main_downloading_no_percent)
					} else {
						getString(R.string.p_main_downloading_percent, percent)
					}
				}

				override fun warn(task: DownloadTask2) {
				}

				override fun paused(task: DownloadTask2, soFar: Long, total: Long) {
				}

				override fun pending(task: DownloadTask2, soFar: Long, total: Long) {
				}

				override fun error(task: DownloadTask2, e: Throwable?) {
					// Running out of space gets its own message; a null message falls back to the
					// bare failure text.
					showErrorAndExit(if (e is FileDownloadOutOfSpaceException) getString(R.string.p_main_error_no_disk_space) else e?.message)
				}
			}
		} else {
			UploadListener(requireContext().applicationContext)
		}
		// The download URL comes from MamSdk.appVersion()?.bundle, not from versionInfo.
		FileDownloader.getInstance().createTask(MamSdk.appVersion()?.bundle, path, listener)
			.setAutoRetryTimes(MAX_RETRY)
			.start()
		// A forced update stays open behind a non-cancelable loading tip until the download
		// finishes. Otherwise the screen closes at once with no transition while the download
		// continues.
		if (versionInfo.isForceUpdate) {
			mTipsDialogDelegate.showLoading(getString(R.string.p_main_downloading_no_percent), false)
		} else {
			if (activity is AppUpdateActivity) {
				requireActivity().finish()
				requireActivity().overridePendingTransition(0, 0)
			} else {
				release()
			}
		}
	}

	/**
	 * 安装[path]路径下的安装包
	 */
	private fun installApk(path: String) {
		// Any throwable from starting the install is caught; the error dialog is shown only for a
		// forced update while this fragment is still added.
		try {
			val appName = AppUtils.getAppName(requireContext())
			AppUtils.installApk(requireActivity(),
				path,
				getString(R.string.need_install_permission, appName, appName),
				getString(R.string.install_setting),
				getString(android.R.string.cancel),
				object : AppUtils.OnCancelListener {
					// Declining the install-permission prompt exits the app on a forced update;
					// otherwise it closes the screen the usual way.
					override fun onRequestInstallCancel() {
						if (mForceUpdate) {
							showErrorAndExit()
						} else {
							if (activity is AppUpdateActivity) {
								requireActivity().finish()
							} else {
								release()
							}
						}
					}
				})
		} catch (t: Throwable) {
			if (mForceUpdate && isAdded) {
				showErrorAndExit(t.message)
			}
		}
	}

	/**
	 * Same blocking dialog as in AppUpdateActivity, built from this fragment's context; OK calls
	 * AppManager.exitApp().
	 */
	private fun showErrorAndExit(message: String? = null) {
		AlertDialog.Builder(requireContext())
			.setMessage(if (message.isNullOrEmpty()) getString(R.string.p_main_force_update_failed) else message + "," + getString(R.string.p_main_force_update_failed))
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok) { _, _ -> AppManager.exitApp() }
			.show()
	}

}
