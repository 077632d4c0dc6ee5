/*
 * Shows a confirmation dialog with a tip line, an optional icon and optional sure and cancel
 * buttons. The constructor inflates the layout and wires both buttons, and the setters then change
 * what is visible and store the click listeners. Each button dismisses the dialog by default, but
 * once a listener is set the tap goes only to that listener, which then has to dismiss the dialog
 * itself.
 */
package com.drarezo.session.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import com.goertek.im.R
import com.branoro.connect.databinding.PSessionDialogSureMessageBinding

class SureMessageDailog(@SuppressLint("StaticFieldLeak") var mActivity: Activity, tip: String?) :
    Dialog(mActivity, R.style.InputDialog) {
    private lateinit var layoutBinding: PSessionDialogSureMessageBinding

    private var onSureListener: View.OnClickListener? = null

    fun showIcon(boolean: Boolean) {
        if (boolean) {
            layoutBinding.imIcon.visibility = View.VISIBLE
        } else {
            layoutBinding.imIcon.visibility = View.GONE
        }
    }

    fun setSureBtnText(text: String?) {
        // An empty or null text hides the button instead of showing a blank one.
        if (TextUtils.isEmpty(text)) {
            layoutBinding.tvSure.visibility = View.GONE
        } else {
            layoutBinding.tvSure.visibility = View.VISIBLE
            layoutBinding.tvSure.text = text
        }
    }

    fun setCancelBtnText(text: String?) {
        if (TextUtils.isEmpty(text)) {
            layoutBinding.tvCancel.visibility = View.GONE
        } else {
            layoutBinding.tvCancel.visibility = View.VISIBLE
            layoutBinding.tvCancel.text = text
        }
        // The divider copies the cancel button's visibility, so hiding cancel also removes the
        // divider beside it.
        layoutBinding.viewDivider.visibility = layoutBinding.tvCancel.visibility
    }

    fun setOnCancelListener(onCancelListener: View.OnClickListener) {
        this.onCancelListener = onCancelListener
    }

    private var onCancelListener: View.OnClickListener? = null
    fun setOnSureListener(onSureListener: View.OnClickListener) {
        this.onSureListener = onSureListener
    }

    init {
        layoutBinding = PSessionDialogSureMessageBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)
        // A null tip keeps whatever text the layout defines.
        tip?.let {
            layoutBinding.tvTip.text = it
        }
        // The listener fields are read on each click rather than captured here, so listeners set
        // after construction still take effect.
        layoutBinding.tvCancel.setOnClickListener { v: View? ->
            if (onCancelListener == null) {
                dismiss()
            } else {
                onCancelListener!!.onClick(v)
            }
        }
        layoutBinding.tvSure.setOnClickListener { v: View? ->
            if (onSureListener == null) {
                dismiss()
            } else {
                onSureListener!!.onClick(v)
            }
        }
    }

}
