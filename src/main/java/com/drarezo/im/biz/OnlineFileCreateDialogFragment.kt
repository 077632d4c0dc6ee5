/*
 * Shows a non-cancelable confirmation dialog with a custom layout, two buttons and an optional
 * checkbox. newInstance stores the checkbox flag and the button texts in the arguments bundle,
 * onCreate reads them back, and onCreateDialog builds the AlertDialog from them. The click and
 * dismiss listeners are held only in fields set through the setters, unlike the texts and the
 * flag. A positive click passes the checkbox state on to PositiveClickListener.
 */
package com.drarezo.im.biz

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.goertek.im.R
import kotlin.jvm.JvmStatic

class OnlineFileCreateDialogFragment : AppCompatDialogFragment() {
    private var mOnCloseListener: (() -> Unit)? = null
    private var mOnNegativeClickListener: DialogInterface.OnClickListener? = null
    private var mOnPositiveClickListener: PositiveClickListener? = null

    private var isCheckBoxShow = false
    private var positiveText: String? = null
    private var negativeText: String? = null

    //dialog消失回调
    private var mOnDismissListener: (() -> Unit)? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        arguments?.run {
            // The texts were stored with putSerializable, but the stored values are Strings, so
            // getString returns them.
            isCheckBoxShow = getBoolean(ARG_CHECKABLE, false)
            positiveText = getString(ARG_POSITIVE_TEXT)
            negativeText = getString(ARG_NEGATIVE_TEXT)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.view_create_online_file_dialog_tip, null)
        val checkbox: CheckBox? = view.findViewById(R.id.create_checkbox)
        return AlertDialog.Builder(requireContext()).setView(view)
                .setPositiveButton(positiveText) { dialog, which ->
                    mOnPositiveClickListener?.onPositiveClick(dialog, which, checkbox?.isChecked)
                }
                .setNegativeButton(negativeText) { dialog, which -> mOnNegativeClickListener?.onClick(dialog, which) }
                .setCancelable(false)
                .create().apply {
                    // Runs each time the dialog is shown, so the checkbox always starts unchecked
                    // and is visible only when the checkable argument was true.
                    setOnShowListener {
                        checkbox?.let {
                            it.isChecked = false
                            it.visibility = if (isCheckBoxShow) View.VISIBLE else View.GONE
                        }
                    }
                }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // AlertDialog buttons dismiss the dialog after their click callback, so this fires after
        // the positive or negative listener.
        mOnDismissListener?.invoke()
    }

    fun setOnCloseListener(mOnCloseListener: (() -> Unit)?) {
        this.mOnCloseListener = mOnCloseListener
    }

    fun setOnDismissListener(mOnDismissListener: (() -> Unit)?) {
        this.mOnDismissListener = mOnDismissListener
    }

    fun setOnNegativeClickListener(onClickListener: DialogInterface.OnClickListener) {
        mOnNegativeClickListener = onClickListener
    }

    fun setOnPositiveClickListener(onClickListener: PositiveClickListener) {
        mOnPositiveClickListener = onClickListener
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, OnlineFileCreateDialogFragment::class.java.simpleName)
    }

    /**
     * super.show commits a fragment transaction, which throws if the manager has already saved its
     * state, for example when show is called after onSaveInstanceState.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e1: Exception) {
            // Fallback that adds the fragment again but commits while allowing state loss, so the
            // dialog can still appear instead of the call failing.
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        }
    }

    interface PositiveClickListener {
        fun onPositiveClick(dialog: DialogInterface?, which: Int, isSendMessage: Boolean?)
    }

    companion object {
        private const val ARG_CHECKABLE = "checkable"
        private const val ARG_POSITIVE_TEXT = "positiveText"
        private const val ARG_NEGATIVE_TEXT = "negativeText"

        @JvmStatic
        fun newInstance(isCheckBoxShow: Boolean, positiveText: String?, negativeText: String?) =
                OnlineFileCreateDialogFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(ARG_CHECKABLE, isCheckBoxShow)
                        putSerializable(ARG_POSITIVE_TEXT, positiveText)
                        putSerializable(ARG_NEGATIVE_TEXT, negativeText)
                    }
                    // Together with setCancelable(false) on the AlertDialog, this stops back
                    // presses and outside touches from closing the dialog, so only the buttons
                    // dismiss it.
                    isCancelable = false
                }
    }
}
