/*
 * Asks the user to grant the floating-window permission. The positive button hands off to
 * RomUtils.applyPermission and closes the dialog. Cancelling finishes the host activity and
 * removes its task, so declining ends that screen.
 */
package com.drarezo.appbrand

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.goertek.im.R
import com.drarezo.util.RomUtils

class AppBrandPermissionDialog : DialogFragment() {
    override fun onCancel(dialog: DialogInterface) {
        // Below Lollipop, finishAffinity is used instead of finishAndRemoveTask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.finishAndRemoveTask()
        } else {
            activity?.finishAffinity()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.p_appbrand_request_float_window_permission_title)
                .setMessage(getString(R.string.p_appbrand_request_float_window_permission_description, getString(R.string.connect)))
                .setPositiveButton(R.string.p_appbrand_request_float_window_permission_granted) { dialog, _ ->
                    RomUtils.applyPermission(requireActivity())
                    dialog.dismiss()
                }.create().apply {
                    // Touching outside the dialog does not cancel it, so onCancel is not reached
                    // that way.
                    setCanceledOnTouchOutside(false)
                }
    }
}
