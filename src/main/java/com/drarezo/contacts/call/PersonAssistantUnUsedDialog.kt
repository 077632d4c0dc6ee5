/*
 * Shows a modal notice built from the p_contacts_person_assistant_unused layout. Its confirm
 * button closes the dialog and then calls the caller's CallBack. Touches outside do not close it,
 * the background dims by 0.6, and McDialogFragment hosts it in the activity's fragment manager.
 */
package com.drarezo.contacts.call

import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.goertek.im.R
import com.branoro.commonui.fragment.McDialogFragment

class PersonAssistantUnUsedDialog {
    companion object {
        fun showUnUsedDialog(activity: FragmentActivity, callBack: CallBack) {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.p_contacts_person_assistant_unused, null)
            val dialog = AlertDialog.Builder(activity, R.style.appDialog).setView(view).create()
            view.findViewById<TextView>(R.id.dialog_confirm).setOnClickListener {
                dialog?.dismiss()
                callBack.callBack()
            }
            dialog?.window?.setDimAmount(0.6f)
            dialog?.setCanceledOnTouchOutside(false)
            McDialogFragment.newInstance(dialog).show(activity.supportFragmentManager)
        }

        interface CallBack {
            fun callBack()
        }
    }
}
