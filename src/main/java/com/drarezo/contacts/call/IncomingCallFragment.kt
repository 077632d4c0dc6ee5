/*
 * Runs the call reminder feature. It keeps a preference flag, shows a one-time consent dialog, and
 * adds a viewless fragment that requests permissions once its activity is created. `attach` is the
 * entry point and is gated by a build flag. The first time, it shows the dialog, where either
 * button marks the alert as shown and "agree" also enables the reminder. Later, it re-adds the
 * fragment only when `isEnableCallReminder` passes, which needs the flag, both phone permissions
 * and the float window permission.
 */
package com.drarezo.contacts.call

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.goertek.im.R
import com.drarezo.util.AppUtils
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.McPreferences
import com.drarezo.util.RomUtils
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.fragment.PermissionSettingDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlin.jvm.JvmStatic

class IncomingCallFragment : Fragment() {
    companion object {
        private const val PREF_ENABLE_CALL_REMIND = "enable_call_reminder"
        private const val PREF_SHOW_CALL_REMIND_ALERT = "show_call_reminder_alert"

        private const val EXTRA_SHOW_RATIONALE = "showRationale"

        @JvmStatic
        fun apply(activity: FragmentActivity, showRationale: Boolean) {
            // `requestEachCombined` emits a single result covering both permissions; it is granted
            // only if both were granted.
            RxPermissions(activity)
                .requestEachCombined(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
                .subscribe { permission ->
                    if (!permission.granted) {
                        if (showRationale) {
                            // Combined permission names are joined with ", "
                            for (p in permission.name.split(", ")) {
                                // Granted permissions, and those the system would still explain
                                // with a rationale, are skipped. The first one denied with no
                                // rationale, as after the user asked not to be asked again, opens
                                // the settings dialog. The `break` keeps it to one dialog.
                                if (ContextCompat.checkSelfPermission(activity, p)
                                    == PackageManager.PERMISSION_GRANTED
                                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                                    continue
                                }
                                val dialog = PermissionSettingDialog()
                                dialog.showDialog(activity.supportFragmentManager, p)
                                break
                            }
                        }
                    } else if (!RomUtils.checkFloatWindowPermission(activity)) {
                        RomUtils.applyPermission(activity, IncomingCallFragment::class.java.simpleName)
                    }
                }
        }

        @JvmStatic
        @SuppressLint("StringFormatInvalid")
        fun attach(activity: FragmentActivity) {
            // When the build flag is off, nothing is shown or added.
            if (!BuildConfigHelper.fCallerInfo()) {
                return
            }
            val appName = AppUtils.getAppName(activity)
            // The default of true keeps showing the alert until a button is pressed, and
            // `setCancelable(false)` forces that choice.
            if (McPreferences.getDefault().getBoolean(PREF_SHOW_CALL_REMIND_ALERT, true)) {
                McDialogFragment.newInstance(
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.p_contacts_call_reminder_alert_title)
                        .setMessage(activity.getString(R.string.p_contacts_call_reminder_alert_message, appName, appName, appName))
                        .setPositiveButton(R.string.p_contacts_call_reminder_protocol_agree) { _, _ ->
                            McPreferences.getDefault().putBoolean(PREF_SHOW_CALL_REMIND_ALERT, false)
                            enableCallReminder(activity)
                        }
                        .setNegativeButton(R.string.p_contacts_call_reminder_protocol_disagree) { _, _ ->
                            McPreferences.getDefault().putBoolean(PREF_SHOW_CALL_REMIND_ALERT, false)
                        }
                        .setCancelable(false)
                        .create()
                ).show(activity.supportFragmentManager)
            } else if (isEnableCallReminder(activity)) {
                enableCallReminder(activity)
            }
        }

        @JvmStatic
        fun disableCallReminder() {
            // Only the flag is cleared; any fragment already added stays attached.
            McPreferences.getDefault().putBoolean(PREF_ENABLE_CALL_REMIND, false)
        }

        @JvmStatic
        fun enableCallReminder(activity: FragmentActivity, showRationale: Boolean = false) {
            // The flag is set before any permission is granted, so `isEnableCallReminder` can
            // still return false until the requests succeed.
            McPreferences.getDefault().putBoolean(PREF_ENABLE_CALL_REMIND, true)
            // Each call adds a new instance under the same tag. `commitAllowingStateLoss` lets
            // this run even after the activity's state is saved, at the risk of the transaction
            // not surviving a restore.
            activity.supportFragmentManager
                .beginTransaction()
                .add(
                    IncomingCallFragment().also {
                        it.arguments = Bundle().apply {
                            putBoolean(EXTRA_SHOW_RATIONALE, showRationale)
                        }
                    },
                    IncomingCallFragment::class.java.simpleName
                )
                .commitAllowingStateLoss()
        }

        @JvmStatic
        fun isEnableCallReminder(context: Context): Boolean {
            return (McPreferences.getDefault().getBoolean(PREF_ENABLE_CALL_REMIND, false)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED
                && RomUtils.checkFloatWindowPermission(context))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Missing arguments default to no rationale handling. The request runs whenever the
        // fragment's activity is created, including after recreation.
        activity?.let { apply(it, arguments?.getBoolean(EXTRA_SHOW_RATIONALE) ?: false) }
    }
}
