/*
 * Shows an invite dialog that only its buttons can close, fills it from the message object, and
 * closes itself one minute after showing. The fragment is its own Runnable: onShow posts it on a
 * main-looper handler made in onCreate, and run calls dismiss, which drops the post and tells the
 * dismiss listener. Accept stops the timer and hands the click to the caller's listener; decline
 * closes through dismiss. show falls back to a state-loss commit when the normal show throws.
 */
package com.drarezo.meeting.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.goertek.im.R;
import com.drarezo.meeting.MeetingTool;

public class InviteDialogFragment extends AppCompatDialogFragment implements
        Runnable {

    /**
     * Created in onCreate on the main looper; carries the one-minute auto-close post.
     */
    private Handler mHandler;
    /**
     * Profile source passed to MeetingTool.loadProfile for the avatar and name views.
     */
    private Object message;
    private DialogInterface.OnClickListener mOnClickListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public static InviteDialogFragment newInstance(@NonNull Object message) {
        InviteDialogFragment fragment = new InviteDialogFragment();
        fragment.message = message;
        return fragment;
    }

    @Override
    public void dismiss() {
        // Allows state loss, so closing after the host saved its state does not throw; the timer
        // is then removed and the dismiss listener called.
        super.dismissAllowingStateLoss();
        mHandler.removeCallbacks(this);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(getDialog());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        // Removes a pending auto-close so run does not fire after the fragment is destroyed.
        mHandler.removeCallbacks(this);
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message and listeners are held only in fields, so one that the system rebuilds has
        // none: that one shows nothing and closes.
        if (message == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        Dialog dialog = new AlertDialog.Builder(getContext(), R.style.NeMettingDialog)
                .setView(R.layout.meeting_view_invite_tip)
                .setPositiveButton(R.string.accept_invite, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops the auto-close timer before handing the click to the caller's
                        // listener.
                        mHandler.removeCallbacks(InviteDialogFragment.this);
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(dialog, which);
                        }
                    }
                }).setNegativeButton(R.string.decline_invite, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes through the overridden dismiss, so the timer is removed and the
                        // dismiss listener runs.
                        InviteDialogFragment.this.dismiss();
                    }
                })
                .setCancelable(false)
                .create();

        // The timer starts when the dialog is shown, not when it is built.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Views are looked up once the dialog is shown and its layout exists; each one not
                // found is skipped.
                ImageView avatar = getDialog().findViewById(com.drarezo.meeting.R.id.avatar);
                TextView name = getDialog().findViewById(com.drarezo.meeting.R.id.name);
                if (avatar != null) {
                    MeetingTool.loadProfile(avatar, message);
                }
                if (name != null) {
                    MeetingTool.loadProfile(name, message);
                }
                // Dismiss the invitation automatically after one minute
                mHandler.postDelayed(InviteDialogFragment.this, 60000L);
            }
        });
        return dialog;
    }

    @Override
    public void run() {
        // Posted by onShow with a 60 second delay; closes through dismiss.
        dismiss();
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // If the normal show throws, the fragment is added with a commit that allows state
            // loss instead.
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }
}
