/*
 * Stand-in for the FingerprintIdentify library (com.wei.android.lib.fingerprintidentify), which no
 * registry that the build reaches serves. It hands on to the platform's fingerprint reader through
 * AndroidX's FingerprintManagerCompat: what the phone has (reader, enrolled fingers) and one
 * identification at a time with a number of tries.
 */
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Identifies the user by an enrolled fingerprint.
 */
public class FingerprintIdentify {

    /** The platform's code for a reader that is locked out after too many tries. */
    private static final int ERROR_LOCKOUT = 7;

    private final FingerprintManagerCompat manager;
    private boolean supportAndroidL;
    private CancellationSignal cancellationSignal;
    private BaseFingerprint.IdentifyListener listener;
    private int maxAvailableTimes;
    private int failedTimes;

    public FingerprintIdentify(Context context) {
        manager = FingerprintManagerCompat.from(context);
    }

    /** Whether readers of phones before Android M count; the platform reader needs M. */
    public void setSupportAndroidL(boolean supportAndroidL) {
        this.supportAndroidL = supportAndroidL;
    }

    public void init() {
        failedTimes = 0;
    }

    public boolean isHardwareEnable() {
        return manager.isHardwareDetected();
    }

    public boolean isRegisteredFingerprint() {
        return manager.hasEnrolledFingerprints();
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        this.maxAvailableTimes = maxAvailableTimes;
        this.listener = listener;
        failedTimes = 0;
        resumeIdentify();
    }

    /** Listens again after a pause, with the tries that are left. */
    public void resumeIdentify() {
        if (listener == null || failedTimes >= maxAvailableTimes) {
            return;
        }
        cancelIdentify();
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                listener.onSucceed();
            }

            @Override
            public void onAuthenticationFailed() {
                failedTimes++;
                if (failedTimes >= maxAvailableTimes) {
                    cancelIdentify();
                    listener.onFailed(false);
                } else {
                    listener.onNotMatch(maxAvailableTimes - failedTimes);
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (errMsgId == ERROR_LOCKOUT && failedTimes == 0) {
                    listener.onStartFailedByDeviceLocked();
                } else {
                    listener.onFailed(errMsgId == ERROR_LOCKOUT);
                }
            }
        }, null);
    }

    public void cancelIdentify() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
