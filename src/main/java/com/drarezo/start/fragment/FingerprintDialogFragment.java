/*
 * Shows a non-cancelable dialog that runs a fingerprint check and reports the outcome to an
 * optional IdentifyListener. onCreateDialog inflates the layout, binds authTipTV and adds a Cancel
 * button that reports failure. onResume sizes the window to 80% of the screen width and starts
 * checkIdentify, and a tap on the tip text runs it again. The latest CheckResult is kept so that
 * onDetach can cancel an identification still running when the fragment leaves. Callers chain
 * newInstance().listener(...).show(activity).
 */
package com.drarezo.start.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.log.MLog;
import com.drarezo.start.bean.FingerprintHelper;
import com.drarezo.util.ScreenUtils;

public class FingerprintDialogFragment extends AppCompatDialogFragment {

    public interface IdentifyListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * May stay null, in which case success and failure appear only in the tip text.
     */
    private IdentifyListener listener;

    @BindView(R.id.fingerprint_text)
    public TextView authTipTV;

    /**
     * Replaced on every checkIdentify call, so onDetach cancels only the most recent
     * identification.
     */
    private FingerprintHelper.CheckResult checkResult;

    /**
     * Subscribes to the helper's result and shows a tip when the sensor is missing or has no
     * enrolled fingerprint. Otherwise it starts identification, whose callbacks update the tip
     * text. Errors from the stream go to MLog.e.
     */
    private void checkIdentify() {
        FingerprintHelper.checkIdentify(getContext())
                .subscribe(r -> {
                    checkResult = r;
                    // Enrollment is checked first: when the hardware exists but nothing is
                    // enrolled, the user is asked to set a fingerprint up and identification never
                    // starts.
                    if (r.isHardwareEnable && !r.isRegisteredFingerprint) { //设备尚未录入指纹
                        authTipTV.setText(R.string.fingerprint_not_set);
                        return;
                    }
                    if (!r.isHardwareEnable) {
                        authTipTV.setText(R.string.fingerprint_not_support);
                        return;
                    }

                    r.startIdentify(new FingerprintHelper.IdentifyResult() {

                        @Override
                        public void onNotMatch(int availableTimes) {
                            // availableTimes is formatted into the placeholder of the not-match
                            // string.
                            authTipTV.setText(getString(R.string.fingerprint_not_match, availableTimes));
                        }

                        @Override
                        public void onFailed(boolean isDeviceLocked) {
                            authTipTV.setText(R.string.fingerprint_failed);
                            // Identification is resumed after a failure, so the user can try again
                            // without tapping the tip.
                            r.identify.resumeIdentify();
                        }

                        @Override
                        public void onSucceed() {
                            authTipTV.setText(R.string.fingerprint_succeed);
                            // The sensor is cancelled before the listener is notified, so it stops
                            // even if the listener finishes the activity.
                            r.identify.cancelIdentify();
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }

                        @Override
                        public void onStartFailedByDeviceLocked() {
                            authTipTV.setText(R.string.fingerprint_start_failed);
                        }
                    });
                }, MLog::e);
    }

    public static FingerprintDialogFragment newInstance() {
        return new FingerprintDialogFragment();
    }

    /**
     * The dialog's Cancel button is what calls this method.
     */
    private void onAuthFailed() {
        if (listener != null) {
            listener.onFailed();
        }
    }

    public FingerprintDialogFragment listener(IdentifyListener identifyListener) {
        this.listener = identifyListener;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.p_start_fingerprint_auth_dialog, null);
        builder.setView(view);
        // Both the builder and the fragment are made non-cancelable, and outside taps are ignored
        // below, so Back and outside taps cannot dismiss the dialog.
        builder.setCancelable(false);
        setCancelable(false);
        builder.setNegativeButton(us.zoom.core.R.string.cancel, (dialog, which) ->
                onAuthFailed());
        // Binding has to come before authTipTV gets its click listener below.
        ButterKnife.bind(this, view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        authTipTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIdentify();
            }
        });
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both checks cover the case where no check has completed, or the result carries no
        // identify object.
        if (checkResult != null && checkResult.identify != null) {
            checkResult.identify.cancelIdentify();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            int width = ScreenUtils.getScreenWidth(getContext());
            // For example, a 1080-pixel-wide screen gives an 864-pixel dialog; the cast truncates
            // any fraction.
            attributes.width = (int) (width * 0.8);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        // Runs on every resume, so coming back to the screen starts a fresh check.
        checkIdentify();
    }

    public void show(FragmentActivity activity){
        // The class name serves as the fragment tag.
        show(activity.getSupportFragmentManager(),FingerprintDialogFragment.class.getName());
    }
}
