/*
 * Dialog fragment that explains an OpenPGP mode with a fixed text and one OK button. newInstance
 * stores a boolean and an anchor view id in the arguments bundle, which the framework keeps when
 * the fragment is recreated.
 */
package com.drarezo.mail.activity.compose;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.drarezo.mail.R;

/**
 * Explains an OpenPGP mode of the message being written.
 */
public class PgpInlineDialog extends DialogFragment {
    private static final String ARG_FLAG = "isFirstTimeModeChange";
    private static final String ARG_ANCHOR = "anchor";

    public static PgpInlineDialog newInstance(boolean isFirstTimeModeChange, int anchorViewId) {
        PgpInlineDialog dialog = new PgpInlineDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FLAG, isFirstTimeModeChange);
        args.putInt(ARG_ANCHOR, anchorViewId);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The text is a fixed string resource. The button has no listener, so tapping it only
        // dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.mail_crypto_inline_text)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
