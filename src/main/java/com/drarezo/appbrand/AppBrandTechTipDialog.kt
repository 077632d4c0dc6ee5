/*
 * Shows a tip dialog built from a layout, in which the close and acknowledge buttons both just
 * dismiss it.
 */
package com.drarezo.appbrand

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.goertek.im.R

class AppBrandTechTipDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(context!!).setView(R.layout.p_appbrand_dialog_tech_tip).create()
        // The buttons are looked up once the dialog is shown, because its content views are not
        // yet available right after create().
        dialog.setOnShowListener {
            dialog.findViewById<View>(R.id.close_btn)?.setOnClickListener { dismiss() }
            dialog.findViewById<View>(R.id.known_btn)?.setOnClickListener { dismiss() }
        }
        return dialog
    }
}
