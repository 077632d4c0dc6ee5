/*
 * A lock screen that unlocks by fingerprint. It shows the user's avatar, opens a
 * FingerprintDialogFragment as soon as its view exists, and opens it again on taps of the logo or
 * the tips text. It also offers an account switch behind a confirm dialog. A successful scan
 * resets the lock's pattern failure count and finishes the host activity, and Back presses are
 * consumed.
 */
package com.drarezo.start.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.base.BaseFragment;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.bean.LockBean;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.glide.GlideUtil;

public class FingerprintFragment extends BaseFragment {

    @BindView(R.id.iv_unlock_head)
    public ImageView headIV;

    @BindView(R.id.iv_finger_logo)
    public AppCompatImageView fingerLogoIV;

    @BindView(R.id.tv_finger_unlock_tips)
    public TextView tipsTV;

    @BindView(R.id.tv_other_login)
    public TextView otherIV;

    public static FingerprintFragment newInstance() {
        return new FingerprintFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fingerprint, container, false);
        ButterKnife.bind(this, view);
        // The avatar is loaded for the current user id and app key.
        GlideUtil.createContactHead(headIV, MucSdk.uid(), MucSdk.appKey());
        headIV.setOnClickListener(v -> MLog.d("Head clicked"));
        // The logo and the tips text both open a new fingerprint dialog.
        fingerLogoIV.setOnClickListener(v -> authFingerprint());
        tipsTV.setOnClickListener(v -> authFingerprint());
        otherIV.setOnClickListener(v -> changeAccount());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The prompt opens right away, without waiting for a tap.
        authFingerprint();
    }

    private void authFingerprint() {
        FingerprintDialogFragment.newInstance().listener(new FingerprintDialogFragment.IdentifyListener() {
            @Override
            public void onSuccess() {
                // The pattern failure count is reset before the activity finishes, so the next
                // lock starts from a clean count.
                LockBean.getInstance(getContext()).resetPatternFailedTimes();
                getActivity().finish();
            }

            @Override
            public void onFailed() {

            }
        }).show(getActivity());
    }

    private void changeAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.p_start_change_account_msg);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(false);
        // Only OK hands the activity to LockBean's other-login flow; Cancel just closes the
        // dialog.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            LockBean.getInstance(getContext()).clickOtherLogin(getActivity());
        });
        // The dialog is wrapped in McDialogFragment and shown through the activity's fragment
        // manager, and it is made non-cancelable like the builder.
        McDialogFragment dialogFragment = McDialogFragment.newInstance(builder.create());
        dialogFragment.setCancelable(false);
        dialogFragment.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public boolean onBackPressed() {
        //拦截返回键事件
        return true;
    }
}
