/*
 * Shows an update prompt for the VersionInfo passed in the fragment arguments. The companion
 * show() stores versionInfo and onlyShow as arguments, onCreate reads versionInfo back, and
 * onCreateDialog records a timestamp and builds an UpdateAppDialog in one of two modes. The
 * download listener is read when the dialog is built, so it must be set before that happens. The
 * cancel listener is read only when a button is clicked or the dialog is cancelled, so it can be
 * set at any time.
 */
package com.drarezo.main

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.bundle.BundleHandler
import com.goertek.im.R
import com.drarezo.base.LifecycleDialogFragment
import com.drarezo.mam.MamSdk
import com.drarezo.util.McPreferences
import com.drarezo.util.TimeUtil
import com.branoro.map.sdk.model.VersionInfo
import com.branoro.widget.UpdateAppDialog

/**
 * 版本更新对话框
 */
class UpdateDialogFragment : LifecycleDialogFragment() {
    private lateinit var mVersionInfo: VersionInfo
    private var mClickDownloadListener: View.OnClickListener? = null

    private var mOnCancelListener: OnCancelListener? = null

    private fun getUpdateAppVersion(): String {
        val text = mVersionInfo.version
        val split = text.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var version = text
        // Only the first three parts are shown when the version has more
        if (split.size > 3) {
            version = split[0] + "." + split[1] + "." + split[2]
        }
        // The version text gets the R.string.connect string as a prefix.
        return getString(R.string.connect) + version
    }

    /**
     * Runs when the dialog is cancelled, for example by back or an outside touch, and forwards
     * this to the same listener the buttons use.
     */
    override fun onCancel(dialog: DialogInterface) {
        mOnCancelListener?.onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments. Arguments survive recreation, so
        // show() is the expected entry point.
        val arguments = this.arguments!!
        mVersionInfo = arguments.getParcelable("versionInfo")!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Saves the current time under "updateDialogTimestamp" each time the dialog is built,
        // including after recreation.
        McPreferences.getDefault()
                .putLong("updateDialogTimestamp", TimeUtil.getTimeInMillis())

        // The release note comes from MamSdk's app version, not from mVersionInfo. A fallback
        // string is used when that is null.
        var releaseNote = MamSdk.appVersion()?.releaseNote
                ?: requireContext().getString(R.string.p_app_title_upgrade_tips)
        val builder = UpdateAppDialog.Builder(requireContext())
        val arguments = this.arguments!!
        val onlyShow = arguments.getBoolean("onlyShow", false)
        // With onlyShow set, the dialog only informs: a single acknowledge button notifies the
        // cancel listener. Otherwise it offers download and "later" buttons. The force-update flag
        // is passed in both modes.
        if (onlyShow) {
            builder.setTitle(getString(R.string.dialog_tips))
                    .setVersion(getUpdateAppVersion())
                    .setMessage(releaseNote)
                    .setTips(getString(R.string.p_main_app_update_newest))
                    .setPositiveButton(requireContext().getString(R.string.p_session_voice_guide_knows)) {
                        mOnCancelListener?.onCancel()
                    }.setForceUpdate(mVersionInfo.isForceUpdate)
        } else {
            builder.setTitle(getString(R.string.dialog_tips))
                    .setVersion(getUpdateAppVersion())
                    .setMessage(releaseNote)
                    .setPositiveButton(null, mClickDownloadListener)
                    .setNegativeButton(getString(R.string.p_main_app_update_later)) {
                        // Fills a bundle with module, page name and card content values and hands
                        // it to BundleHandler as "button_click" before notifying the cancel
                        // listener.
                        val bundle = Bundle().apply {
                            putString("module", "版本更新")
                            putString("page_name", "版本更新")
                            putString("card_content", "稍后更新")
                        }
                        BundleHandler.handleBundle("button_click",bundle)
                        mOnCancelListener?.onCancel()
                    }.setForceUpdate(mVersionInfo.isForceUpdate)
        }
        return builder.create()
    }

    fun setOnCancelListener(listener: OnCancelListener) {
        mOnCancelListener = listener
    }

    fun setOnClickDownloadListener(listener: View.OnClickListener) {
        mClickDownloadListener = listener
    }

    interface OnCancelListener {
        fun onCancel()
    }

    companion object {
        /**
         * The class simple name is used as the fragment tag. The instance is returned so the
         * caller can attach listeners.
         */
        fun show(fm: FragmentManager, versionInfo: VersionInfo, onlyShow: Boolean): UpdateDialogFragment {
            val fragment = UpdateDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("versionInfo", versionInfo)
            bundle.putBoolean("onlyShow", onlyShow)
            fragment.arguments = bundle
            fragment.show(fm, UpdateDialogFragment::class.java.simpleName)
            return fragment
        }
    }
}
