/*
 * Sets a new pattern lock in two rounds. The first drawing of at least three dots is kept in dots
 * and shown in the preview view. The second drawing must encode to the same string, and a match
 * saves it through LockBean.openPatternLock. A mismatch clears both rounds after 200 ms. The mode
 * argument decides what cancel and completion do: mode 2 offers a skip dialog and fingerprint
 * setup before opening MainActivity, mode 3 just finishes, and a "force" argument turns cancel
 * into a logout that returns to LoginActivity.
 */
package com.drarezo.start.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.patternlockview.PatternLockView;
import com.goertek.im.R;
import com.drarezo.base.BaseFragment;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.bean.FingerprintHelper;
import com.drarezo.start.bean.LockBean;
import com.drarezo.util.SizeUtils;
import com.branoro.ConnectApplication;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.type.MainFromType;

import java.util.List;

import patternutil.DimenHelper;
import patternutil.PatternHelper;

import rxpattern.PatternEventSource;

public class PatternLockFragment extends BaseFragment {

    @BindView(R.id.pattern_pre)
    public PatternLockView mPatternPreView;

    @BindView(R.id.patter_lock_view)
    public PatternLockView mPatternLockView;

    @BindView(R.id.cancel)
    public TextView mCancelTV;

    @BindView(R.id.patter_lock_view_msg)
    public TextView mMsgTV;

    /**
     * Bundle key that newInstance writes the mode under.
     */
    private static final String KEY_SET = "set";
    /**
     * Null during the first round. Once set, it holds the pattern the second drawing must match,
     * and it is the only state that tells the two rounds apart.
     */
    private List<PatternLockView.Dot> dots;
    /**
     * Decides cancel and completion behaviour. Only values 2 and 3 are checked.
     */
    private int mode;

    public static PatternLockFragment newInstance(int mode) {
        PatternLockFragment fragment = new PatternLockFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SET, mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "set" key and uses the "mode" key as the default when "set" is absent.
        // newInstance(2) gives 2, a bundle holding only mode=3 gives 3, and a bundle with neither
        // key gives 0.
        mode = getArguments().getInt(KEY_SET, getArguments().getInt("mode"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern_lock, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isForce = false;
        if (getArguments() != null) {
            isForce = getArguments().getBoolean("force", false);
        }
        // "force" wins over mode for the cancel button. Without force, and with a mode other than
        // 2 or 3, the button gets no listener and keeps its text from the layout.
        if (isForce) {
            mCancelTV.setText(R.string.p_start_cancel_login);
            mCancelTV.setOnClickListener(v -> {
                showLoading();
                // The result and any error of logout are ignored. doFinally opens LoginActivity
                // and hides the dialog whether logout succeeds or fails.
                ConnectApplication.getInstance().logout()
                        .doFinally(() -> {
                            LoginActivity.intent(getContext()).start();
                            hideTipsDialog();
                        }).subscribe(result -> {
                        }, throwable -> {
                        });
            });
        } else if (mode == 3 || mode == 2) {
            mCancelTV.setText(us.zoom.core.R.string.cancel);
            mCancelTV.setOnClickListener(v -> {
                skip();
            });
        }
        mPatternLockView.setDotCount(3);
        mPatternLockView.setDotSelectedSize((int) DimenHelper.getDimension(getContext(), R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) DimenHelper.getDimension(getContext(), R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);

        PatternEventSource.patternEvents(mPatternLockView)
                .compose(bindToLifecycle())
                .subscribe(patternEvent -> {
                    // event type 1: pattern in progress, 2: pattern complete
                    if (patternEvent.getEventType() == 1) {
                        // The preview follows the finger only in the first round, so the pattern
                        // shown there stays fixed during confirmation.
                        if (dots == null) {
                            mPatternPreView.setPattern(PatternLockView.PatternViewMode.CORRECT, patternEvent.getPattern());
                        }
                    } else if (patternEvent.getEventType() == 2) {
                        if (patternEvent.getPattern() != null && !patternEvent.getPattern().isEmpty()) {
                            if (dots == null) {
                                // A drawing of two dots or fewer is rejected and dots stays null,
                                // so the user repeats the first round.
                                if (patternEvent.getPattern().size() <= 2) {
                                    showPatternMsg(R.string.p_start_pattern_lock_set_3, false);
                                    mPatternLockView.clearPattern();
                                } else {
                                    dots = patternEvent.getPattern();
                                    mPatternPreView.setPattern(PatternLockView.PatternViewMode.CORRECT, dots);
                                    showPatternMsg(R.string.p_start_pattern_lock_set_again, true);
                                    mPatternLockView.clearPattern();
                                }
                            } else {
                                // Both patterns are compared as encoded strings from PatternHelper
                                // rather than as Dot lists. TextUtils.equals also accepts null
                                // values.
                                if (TextUtils.equals(PatternHelper.encodePattern(mPatternLockView, patternEvent.getPattern()),
                                        PatternHelper.encodePattern(mPatternLockView, dots))) {
                                    mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                                    LockBean.getInstance(getContext()).openPatternLock(patternEvent.getPattern());
                                    // In mode 2 the fingerprint offer follows after 200 ms. In
                                    // every other mode the page finishes right away.
                                    if (mode == 2) {
                                        new Handler().postDelayed(() -> {
                                            showSuccessDialog();
                                        }, 200);
                                    } else {
                                        finishPage();
                                    }
                                } else {
                                    showPatternMsg(R.string.p_start_pattern_lock_set_failed, false);
                                    mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                                    // After 200 ms of WRONG mode, dots is set to null and both
                                    // views are cleared, which starts setup again from the first
                                    // round.
                                    new Handler().postDelayed(() -> {
                                        dots = null;
                                        mPatternPreView.clearPattern();
                                        mPatternLockView.clearPattern();
                                    }, 200);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Only mode 2 opens MainActivity, marked as coming from LOGIN. Every mode then finishes the
     * host activity.
     */
    private void finishPage() {
        if (mode == 2) {
            MainActivity.intent(getActivity()).from(MainFromType.LOGIN).start();
        }
        getActivity().finish();
    }

    /**
     * isNormal picks the green colour for guidance and R06 for errors.
     */
    private void showPatternMsg(int msgId, boolean isNormal) {
        mMsgTV.setText(msgId);
        mMsgTV.setTextColor(ContextCompat.getColor(getContext(), isNormal ? R.color.GREEN_GOER : R.color.R06));
    }

    /**
     * Mode 3 finishes at once. Mode 2 asks first: the positive button opens MainActivity and
     * finishes, and the negative button keeps the user on setup. Other modes do nothing.
     */
    private void skip() {
        if (mode == 3) {
            getActivity().finish();
        } else if (mode == 2) {
            McDialogFragment fragment = McDialogFragment.newInstance(new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.p_start_pattern_skip_msg)
                    .setPositiveButton(R.string.p_start_pattern_skip_ok, (dialog, which) -> {
                        MainActivity.intent(getActivity())
                                .from(MainFromType.LOGIN)
                                .start();
                        getActivity().finish();
                    })
                    .setNegativeButton(R.string.p_start_pattern_skip_continue, null)
                    .setCancelable(false)
                    .create());
            fragment.setCancelable(false);
            fragment.show(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Set only when the user accepts fingerprint setup. onBackPressed checks it for null.
     */
    private FingerprintDialogFragment fingerprintDialogFragment;

    /**
     * Runs only in mode 2 after a confirmed pattern. With no fingerprint hardware, or with none
     * registered, it goes straight to finishPage. Otherwise it offers fingerprint setup.
     * Fingerprint success calls FingerprintHelper.open() before finishPage, and failure only calls
     * finishPage. Declining starts MainActivity directly with from=LOGIN, the same place
     * finishPage opens in mode 2.
     */
    private void showSuccessDialog() {

        FingerprintHelper.checkIdentify(getContext())
                .compose(bindToLifecycle())
                .subscribe(hardwareResult -> {
                    boolean isHardwareEnable = hardwareResult.isHardwareEnable;
                    if (!isHardwareEnable) {
                        finishPage();
                    } else if (isHardwareEnable && !hardwareResult.isRegisteredFingerprint) {
                        finishPage();
                    } else {
                        // The hardware check returns asynchronously, so the fragment may already
                        // be detached, and then no dialog is shown.
                        if (getActivity() != null) {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.p_start_pattern_success_title)
                                    .setMessage(R.string.p_start_pattern_success_content)
                                    .setPositiveButton(R.string.p_start_pattern_success_ok, (dialog, which) -> {
                                        fingerprintDialogFragment = FingerprintDialogFragment.newInstance()
                                                .listener(new FingerprintDialogFragment.IdentifyListener() {
                                                    @Override
                                                    public void onSuccess() {
                                                        FingerprintHelper.open();
                                                        finishPage();
                                                    }

                                                    @Override
                                                    public void onFailed() {
                                                        finishPage();
                                                    }
                                                });
                                        fingerprintDialogFragment.show(getActivity());

                                    })
                                    .setNegativeButton(R.string.p_start_pattern_success_cancel, (dialog, which) -> {
                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                        intent.putExtra("from", MainFromType.LOGIN);
                                        startActivity(intent);
                                        getActivity().finish();
                                    })
                                    .setCancelable(false)
                                    .create();
                            // The negative button gets 20 dp side margins here because getButton
                            // only returns a button once the dialog is shown.
                            alertDialog.setOnShowListener(dialog -> {
                                Button button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                if (button != null) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    int dp5Px = SizeUtils.dp2px(getContext(), 20.0F);
                                    params.setMargins(dp5Px, 0, dp5Px, 0);
                                    button.setLayoutParams(params);
                                }
                            });
                            McDialogFragment fragment = McDialogFragment.newInstance(alertDialog);
                            fragment.setCancelable(false);
                            fragment.show(getActivity().getSupportFragmentManager());
                        }

                    }
                });

    }

    @Override
    public boolean onBackPressed() {
        // After fingerprint setup has begun, back presses are reported as handled. Before that,
        // BaseFragment's default decides.
        if (fingerprintDialogFragment != null) {
            return true;
        }
        return super.onBackPressed();
    }
}
