/*
 * Dialog fragment that shows the OpenPGP mode of the message being written. newInstance stores the
 * mode in the fragment's arguments, and onCreateDialog reads it back and shows its text under a
 * fixed title, with one OK button.
 */
package com.drarezo.mail.activity.compose;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.drarezo.mail.R;

/**
 * Shows the OpenPGP mode of the message being written.
 */
public class CryptoSettingsDialog extends DialogFragment {
    private static final String ARG_MODE = "mode";

    public static CryptoSettingsDialog newInstance(RecipientPresenter.CryptoMode mode) {
        CryptoSettingsDialog dialog = new CryptoSettingsDialog();
        Bundle args = new Bundle();
        // CryptoMode is an enum, so it can be stored as a Serializable and comes back as the same
        // constant.
        args.putSerializable(ARG_MODE, mode);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The mode is read from the arguments rather than a field, so it survives the fragment
        // being recreated. If no mode was stored, String.valueOf shows the text "null".
        RecipientPresenter.CryptoMode mode = (RecipientPresenter.CryptoMode) requireArguments().getSerializable(ARG_MODE);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.mail_crypto_settings_title)
                .setMessage(String.valueOf(mode))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
