/*
 * A non-cancelable tip dialog with message text, two button labels, a close button and listener
 * hooks. newInstance stores the texts in fields, and the caller sets the listeners before calling
 * show. onCreateDialog builds an AlertDialog on a custom layout, then fills the message and wires
 * the close button once the dialog is shown. show() falls back to a transaction that allows state
 * loss when the normal show throws.
 */
package com.drarezo.meeting.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.goertek.im.R

class TipsDialogFragment : AppCompatDialogFragment() {

    companion object {

        @JvmStatic
        fun newInstance(content: String?, positiveText: String?, negativeText: String?): TipsDialogFragment {
            val fragment = TipsDialogFragment()
            fragment.content = content
            fragment.positiveText = positiveText
            fragment.negativeText = negativeText
            fragment.isCancelable = false
            return fragment
        }
    }


    private var negativeText: String? = null
    private var positiveText: String? = null
    /**
     * Besides handling clicks, this field shows whether the instance was set up: when it is null,
     * onCreateDialog closes the fragment.
     */
    private var mOnPositiveClickListener: DialogInterface.OnClickListener? = null
    private var mOnNegativeClickListener: DialogInterface.OnClickListener? = null
    private var content: String? = null
    /**
     * Invoked only by the close button, right after it requests dismissal.
     */
    private var mOnCloseListener: (() -> Unit)? = null

    private var mOnDismissListener: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The texts and listeners are held only in fields, so one that the system rebuilds has
        // none; the screen asks anew, and that one closes.
        if (mOnPositiveClickListener == null) {
            // Setting showsDialog to false keeps the placeholder dialog returned below from being
            // shown while the fragment dismisses itself.
            showsDialog = false
            dismissAllowingStateLoss()
            return super.onCreateDialog(savedInstanceState)
        }
        // context!! throws if the fragment is not attached. The button wrappers read the listener
        // fields at click time, so listeners assigned after creation still take effect.
        val dialog = AlertDialog.Builder(context!!, R.style.NeMettingDialog).setView(R.layout.meeting_view_dialog_tip)
                .setPositiveButton(positiveText, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        mOnPositiveClickListener?.onClick(di, i)
                    }
                }).setNegativeButton(negativeText, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        mOnNegativeClickListener?.onClick(di, i)
                    }
                })
                .setCancelable(false).create()
        // The message and close views are looked up only once the dialog is shown, because before
        // that its custom layout has not been inflated into the dialog.
        dialog.setOnShowListener {
            this.dialog?.findViewById<TextView>(com.drarezo.meeting.R.id.message)?.text = content
            //关闭按钮
            this.dialog?.findViewById<ImageView>(R.id.close_btn)?.setOnClickListener {
                dismissAllowingStateLoss()
                mOnCloseListener?.invoke()
            }
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal passed to the fragment, including the one the close button
        // triggers.
        mOnDismissListener?.invoke()
    }

    fun setOnCloseListener(mOnCloseListener: (() -> Unit)?) {
        this.mOnCloseListener = mOnCloseListener
    }

    fun setOnDismissListener(mOnDismissListener: (() -> Unit)?) {
        this.mOnDismissListener = mOnDismissListener
    }

    fun setOnNegativeClickListener(onClickListener: DialogInterface.OnClickListener) {
        this.mOnNegativeClickListener = onClickListener
    }

    fun setOnPositiveClickListener(onClickListener: DialogInterface.OnClickListener) {
        this.mOnPositiveClickListener = onClickListener
    }

    /**
     * The class's simple name serves as the fragment tag.
     */
    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, TipsDialogFragment::class.java.simpleName)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)

        } catch (e: Exception) {
            // commitAllowingStateLoss accepts a commit made after the manager's state is saved, so
            // the dialog can still be added when the normal show fails.
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()

        }
    }
}
