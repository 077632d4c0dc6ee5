/*
 * Explains why a permission is needed and offers to open this app's system settings page. Callers
 * use showDialog, which picks a message resource for the permission and then shows the fragment.
 * onCreateDialog then builds an AlertDialog with that message. With finishActivity set, any
 * dismissal also finishes the host activity.
 */
package com.branoro.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.goertek.im.R

class PermissionSettingDialog : DialogFragment() {
    private var finishActivity = false
    private var tipRes = 0
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // tipRes is not kept in any bundle, so it is 0 when showDialog was not used or after
        // re-creation, and the generic message is used.
        if (tipRes <= 0) {
            tipRes = R.string.enable_app_permission
        }
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.mc_request_permission_title)
            .setMessage(tipRes)
            .setPositiveButton(
                R.string.mc_request_permission_to_settings
            ) { dialogInterface: DialogInterface?, i: Int ->
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                // For package com.example this builds the URI package:com.example, which targets
                // this app's details screen.
                val uri = Uri.fromParts("package", requireContext().packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, including the cancel button and after the settings button.
        if (finishActivity) {
            val activity: Activity? = getActivity()
            activity?.finish()
        }
    }

    fun showDialog(fragmentManager: FragmentManager, permission: String, finishActivity: Boolean) {
        // The flag is set before showing so that onDismiss sees it.
        this.finishActivity = finishActivity
        showDialog(fragmentManager, permission)
    }

    fun showDialog(fragmentManager: FragmentManager, permission: String) {
        // Related permissions share one message, and any unlisted permission falls back to the
        // settings prompt text.
        when (permission) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE -> tipRes =
                R.string.mc_request_external_storage

            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION -> tipRes =
                R.string.mc_request_location_permission

            Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS -> tipRes =
                R.string.mc_request_read_contacts

            Manifest.permission.CAMERA -> tipRes = R.string.mc_request_camera_permission
            Manifest.permission.RECORD_AUDIO -> tipRes = R.string.mc_request_audio_permission
            Manifest.permission.READ_PHONE_STATE -> tipRes =
                R.string.mc_request_read_phone

            Manifest.permission.READ_CALL_LOG -> tipRes =
                R.string.mc_request_read_call_log

            Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS -> tipRes =
                R.string.mc_request_read_sms

            Manifest.permission.REQUEST_INSTALL_PACKAGES -> tipRes =
                R.string.mc_request_install_packages

            else -> tipRes =
                R.string.mc_request_permission_to_settings
        }
        show(fragmentManager, PermissionSettingDialog::class.java.simpleName)
    }
}
