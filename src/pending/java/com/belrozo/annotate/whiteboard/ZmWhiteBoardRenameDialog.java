/*
 * Dialog for renaming a whiteboard page. showDialog creates it with the current name in its
 * arguments under a fixed tag, and dismissDialog finds it by that same tag. onCreateDialog fills
 * an edit field with the name and builds an alert whose cancel and OK listeners do nothing.
 * onResume then sets the OK button's own click handler, which dismisses the dialog and passes the
 * trimmed text to AnnoUtil.renamePage. With no annotation manager instance, the dialog dismisses
 * itself and returns an empty dialog.
 */
package com.belrozo.annotate.whiteboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.ZmAnnotationMgr;

import us.zoom.proguard.JidUtils;
import us.zoom.proguard.ZmAlertDialog;
import us.zoom.proguard.ZmDialogFragment;
import us.zoom.videomeetings.R;

public class ZmWhiteBoardRenameDialog extends ZmDialogFragment {
    private static final String ARGS_NAME = "ARGS_NAME";

    /**
     * showDialog and dismissDialog both use this tag to find the instance.
     */
    private static final String TAG_NAME = ZmWhiteBoardRenameDialog.class.getName();

    @Nullable
    private EditText mEdit;
    @Nullable
    private Button mBtnOK;

    public static void dismissDialog(@NonNull FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG_NAME);
        if (fragment instanceof ZmWhiteBoardRenameDialog) {
            ((ZmWhiteBoardRenameDialog) fragment).dismiss();
        }
    }

    /**
     * @param fragmentManager fragment manager
     * @param name            The wb name
     */
    public static void showDialog(@NonNull FragmentManager fragmentManager, @Nullable String name) {
        // The shouldShow check with this tag comes before any dialog is built. showNow adds the
        // fragment at once rather than on a later commit.
        if (ZmDialogFragment.shouldShow(fragmentManager, TAG_NAME, null)) {
            ZmWhiteBoardRenameDialog dialog = new ZmWhiteBoardRenameDialog();
            Bundle args = new Bundle();
            args.putString(ARGS_NAME, name);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, TAG_NAME);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (ZmAnnotationMgr.getInstance() == null) {
            dismiss();
            return createEmptyDialog();
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.zm_whiteboard_renanme_dialog, null, false);
        mEdit = view.findViewById(R.id.edtWbName);

        Bundle args = getArguments();
        // The empty default covers missing arguments and a missing or null value, and the field is
        // left blank in each of these cases.
        String name = "";
        if (args != null) {
            name = args.getString(ARGS_NAME, "");
        }
        if (mEdit != null && !JidUtils.isEmptyOrNull(name)) {
            mEdit.setText(name);
        }

        // Neither button's listener does any work here. The OK action is attached in onResume
        // instead.
        return new ZmAlertDialog.Builder(getActivity())
                .setView(view)
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZmAlertDialog dialog = (ZmAlertDialog) getDialog();
        // The button is looked up once the dialog exists, and its own click listener is set so
        // that a tap runs the code below.
        mBtnOK = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (mBtnOK != null) {
            mBtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, even when no text can be read.
                    // dismissAllowingStateLoss lets the click work after the instance state has
                    // been saved.
                    dismissAllowingStateLoss();
                    if (mEdit == null) {
                        return;
                    }
                    Editable edit = mEdit.getText();
                    if (edit == null) {
                        return;
                    }
                    // Surrounding whitespace is trimmed, so an entry of only spaces is passed on
                    // as an empty string.
                    AnnoUtil.renamePage(edit.toString().trim());
                }
            });
        }
    }
}
