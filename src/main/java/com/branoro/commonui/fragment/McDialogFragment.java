/*
 * Wraps an already built Dialog in a DialogFragment so a FragmentManager shows and tracks it. The
 * dialog and an optional dismiss listener are set only through the static factories and are kept
 * in plain fields. onCreateDialog hands back the held dialog, and onDismiss passes the dismissal
 * on to the listener. show first tries the normal commit path. If that throws, it repeats the same
 * add with a state-loss commit.
 */
package com.branoro.commonui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarezo.log.MLog;

public final class McDialogFragment extends DialogFragment {
    /**
     * Default tag used by show(FragmentManager), so every fragment shown that way shares this one
     * tag.
     */
    private static final String TAG = McDialogFragment.class.getSimpleName();
    private Dialog mDialog;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public static McDialogFragment newInstance(Dialog dialog) {
        McDialogFragment fragment = new McDialogFragment();
        fragment.mDialog = dialog;
        return fragment;
    }

    /**
     * Same as the one-argument factory, but also stores a listener that onDismiss calls.
     */
    public static McDialogFragment newInstance(Dialog dialog, DialogInterface.OnDismissListener onDismissListener) {
        McDialogFragment fragment = new McDialogFragment();
        fragment.mDialog = dialog;
        fragment.mOnDismissListener = onDismissListener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is held only in a field, so a fragment the system rebuilds from saved state
        // has none: that one shows nothing and removes itself.
        if (mDialog == null) {
            // Turning off showsDialog stops the fragment from showing the placeholder dialog
            // returned below, which exists only to satisfy @NonNull.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismiss handling runs first, then the listener gets the same
        // DialogInterface.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public final void show(FragmentManager manager) {
        this.show(manager, TAG);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // 当FragmentManager处于可用检查状态时在commit也会造成IllegalStateException
            // 捕捉异常,使用commitAllowingStateLoss
            super.show(manager, tag);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                // The fallback builds the same add-with-tag transaction that show does, but
                // commits it allowing state loss. A failure here is only logged, and the dialog is
                // then not shown.
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            } catch (Exception e1) {
                MLog.e(e1);
            }
        }
    }
}
