/*
 * Stand-in for the FingerprintIdentify library (com.wei.android.lib.fingerprintidentify), which no
 * registry that the build reaches serves: the callback of a fingerprint identification, as the
 * app's lock screens use it.
 */
package com.wei.android.lib.fingerprintidentify.base;

/**
 * The base of a fingerprint reader; only its callback is used here.
 */
public abstract class BaseFingerprint {

    /** Told how an identification went. */
    public interface IdentifyListener {
        void onSucceed();

        /** A finger that is not enrolled; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** No tries left, or the reader failed; isDeviceLocked when the system locked it out. */
        void onFailed(boolean isDeviceLocked);

        /** The reader is locked out and could not start. */
        void onStartFailedByDeviceLocked();
    }
}
