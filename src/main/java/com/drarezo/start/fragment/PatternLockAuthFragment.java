/*
 * Runs the unlock screen, which the user passes by redrawing the stored pattern or, when settings
 * enable it, by passing a fingerprint dialog. Either way the hosting activity finishes with
 * RESULT_OK and an "unlock" extra. onCreateView binds the views, then onViewCreated sets up the
 * lock view, wires the fingerprint, forgot-pattern and change-account actions, and loads the
 * avatar. Each finished pattern is checked by LockBean, which also keeps the count of failed
 * tries. When that count runs out, local auth is reset and an error dialog sends the user to the
 * logout intent.
 */
package com.drarezo.start.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.patternlockview.PatternLockView;
import com.goertek.im.R;
import com.drarezo.base.BaseFragment;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.bean.FingerprintHelper;
import com.drarezo.start.bean.LockBean;
import com.drarezo.util.ToastUtils;
import com.branoro.bean.SettingBean;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.glide.GlideUtil;

import patternutil.DimenHelper;

import rxpattern.PatternEventSource;

public class PatternLockAuthFragment extends BaseFragment {

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and set back to null by the
     * binding's unbind, so they hold nothing before onCreateView or after unbinding.
     */
    @BindView(R.id.fingerprint)
    public AppCompatTextView fingerprintTV;
    @BindView(R.id.pattern_login_tip)
    public AppCompatTextView tipTV;
    @BindView(R.id.pattern_login_change)
    public AppCompatTextView changeTV;
    @BindView(R.id.pattern_login_forget)
    public AppCompatTextView forgetTV;
    @BindView(R.id.patter_lock_view)
    public PatternLockView lockView;
    @BindView(R.id.pattern_login_image)
    public AppCompatImageView headerIV;
    @BindView(R.id.fingerprint_layout)
    public RelativeLayout fingerprintLayout;

    /**
     * Takes no arguments. Every setting the screen needs is read from SettingBean, LockBean and
     * MucSdk when the view is created.
     */
    public static PatternLockAuthFragment newInstance() {
        return new PatternLockAuthFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern_login, container, false);
        // Assigns every @BindView field from the inflated layout. It must run before
        // onViewCreated, which uses those fields right away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPatternLockView();
        headerIV.setOnClickListener(v -> MLog.d("Click head"));
        // With fingerprint unlock enabled, the fingerprint dialog opens at once, and tapping the
        // layout opens it again. Otherwise the layout becomes INVISIBLE, which hides it but keeps
        // its space in the layout.
        if(SettingBean.getInstance().isLockFingerprintEnable()){
            fingerprintLayout.setOnClickListener(view1 -> authFingerprint());
            authFingerprint();
        }else{
            fingerprintLayout.setVisibility(View.INVISIBLE);
        }

        forgetTV.setOnClickListener(v -> forgotPatterLock());
        changeTV.setOnClickListener(v -> changeAccount());

        // Loads the current user's avatar into the header from the SDK's uid and appKey.
        GlideUtil.createContactHead(headerIV, MucSdk.uid(), MucSdk.appKey());
    }

    /**
     * A successful identification calls FingerprintHelper.open() and then unlock(). A failed one
     * changes nothing, so the pattern grid can still be used.
     */
    private void authFingerprint() {
        FingerprintDialogFragment.newInstance().listener(new FingerprintDialogFragment.IdentifyListener() {
            @Override
            public void onSuccess() {
                FingerprintHelper.open();
                unlock();
            }

            @Override
            public void onFailed() {
            }
        }).show(getActivity());
    }

    /**
     * Shows a non-cancelable confirm dialog inside McDialogFragment. OK passes the activity to
     * LockBean.clickOtherLogin, and Cancel only closes the dialog.
     */
    private void changeAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.p_start_change_account_msg);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            LockBean.getInstance(getContext()).clickOtherLogin(getActivity());
        });
        McDialogFragment fragment = McDialogFragment.newInstance(builder.create());
        fragment.setCancelable(false);
        fragment.show(getFragmentManager());
    }

    /**
     * OK resets the local lock auth, then starts an activity through an implicit intent whose
     * action is the package name followed by ".logout". The wrapping fragment is non-cancelable,
     * so only a button press closes it.
     */
    private void forgotPatterLock() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.p_start_forget_password_msg);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            LockBean.getInstance(getContext()).resetLocalAuth();
            startActivity(new Intent(getContext().getPackageName() + ".logout"));
        });
        McDialogFragment fragment = McDialogFragment.newInstance(builder.create());
        fragment.setCancelable(false);
        fragment.show(getFragmentManager());
    }

    /**
     * Sets up a 3x3 grid that shows the drawn path, vibrates on input, and uses 150 ms dot and 100
     * ms path-end animations.
     */
    @SuppressLint("StringFormatInvalid")
    private void initPatternLockView() {
        lockView.setDotCount(3);
        lockView.setDotSelectedSize((int) DimenHelper.getDimension(getContext(), R.dimen.pattern_lock_dot_selected_size));
        lockView.setPathWidth((int) DimenHelper.getDimension(getContext(), R.dimen.pattern_lock_path_width));
        lockView.setAspectRatioEnabled(true);
        lockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        lockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        lockView.setDotAnimationDuration(150);
        lockView.setPathEndAnimationDuration(100);
        lockView.setInStealthMode(false);
        lockView.setTactileFeedbackEnabled(true);
        lockView.setInputEnabled(true);

        // bindToLifecycle ties the subscription to the fragment's lifecycle, so pattern events are
        // not handled after the fragment ends.
        PatternEventSource.compoundEvents(lockView)
                .compose(bindToLifecycle())
                .subscribe(patternEvent -> {
                    // Patterns of two dots or fewer get a toast and are cleared before LockBean is
                    // asked, so they use up no attempt. For example, two dots show the toast,
                    // while three go to authPatternLock.
                    if (patternEvent.getDots() != null && patternEvent.getDots().size() > 2) {
                        if (LockBean.getInstance(getContext()).authPatternLock(patternEvent.getDots())) {
                            lockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                            unlock();
                        } else {
                            tipTV.setTextColor(ContextCompat.getColor(getContext(), R.color.R06));
                            // The returned count is shown in the tip text and is clamped at 0 for
                            // display. If it returns 2, the tip shows 2 and the grid clears after
                            // 200 ms. If it returns 0 or -1, the tip shows 0 and the error dialog
                            // opens.
                            int times = LockBean.getInstance(getContext()).getAndDecreasePatternFailedTimes();
                            if (times < 0) {
                                times = 0;
                            }
                            tipTV.setText(getString(R.string.p_start_pattern_login_failed, times));
                            lockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                            if (times <= 0) {
                                showPatternErrorDialog();
                            } else {
                                // The 200 ms delay keeps the WRONG mode visible for a moment
                                // before the grid is cleared for the next try.
                                new Handler().postDelayed(() -> {
                                    lockView.clearPattern();
                                }, 200);
                            }

                        }
                    } else {
                        ToastUtils.showShort(getContext(), R.string.p_start_pattern_lock_set_3);
                        lockView.clearPattern();
                    }
                });
    }

    /**
     * Local auth is reset before the dialog appears, so the lock state is already cleared even if
     * OK is never tapped. The dialog can't be cancelled, and its only button starts the logout
     * intent.
     */
    private void showPatternErrorDialog() {
        LockBean.getInstance(getContext()).resetLocalAuthWithoutSkip();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.lock_tip_error);
        builder.setMessage(R.string.lock_tip_pattern_error_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(us.zoom.core.R.string.ok, (dialog, which) -> {
            startActivity(new Intent(getContext().getPackageName() + ".logout"));
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Resets the failed-try count, hands RESULT_OK with unlock=true to the caller and finishes.
     * requireContext and requireActivity throw when the fragment is detached, for example after a
     * late fingerprint callback, and that exception is caught and logged here.
     */
    private void unlock(){
        try{
            LockBean.getInstance(requireContext()).resetPatternFailedTimes();
            Intent intent = new Intent();
            intent.putExtra("unlock",true);
            requireActivity().setResult(Activity.RESULT_OK, intent);
            requireActivity().finish();
        }catch(Exception e){
            MLog.e(e);
        }
    }

    /**
     * Returning true reports the back press as handled, so it does not leave the unlock screen.
     */
    @Override
    public boolean onBackPressed() {
        //拦截返回键
        return true;
    }
}
