/*
 * Checks fingerprint support and switches the lock settings on or off. checkIdentify wraps the
 * context in an Observable. When it is subscribed, a FingerprintIdentify is created with Android L
 * support and initialized, and its hardware, enrolment and enabled flags are copied into a
 * CheckResult along with the instance, which is delivered on the main thread. No subscribeOn is
 * applied, so that setup runs on the subscribing thread. A caller then uses startIdentify on the
 * result, which reuses the same instance with MAX_TIMES tries and an IdentifyResult whose
 * callbacks do nothing until overridden.
 */
package com.drarezo.start.bean;

import android.content.Context;

import com.branoro.bean.SettingBean;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintHelper {

    private static final int MAX_TIMES = 5;

    private FingerprintHelper() {
    }

    public static Observable<CheckResult> checkIdentify(Context context) {
        return getCheckResult(context)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns off only the fingerprint flag; the pattern settings are left as they are.
     */
    public static void close() {
        SettingBean.getInstance().setLockFingerprintEnable(false);
    }

    private static Observable<CheckResult> getCheckResult(final Context context) {
        return Observable.just(context).map(new Function<Context, CheckResult>() {

            @Override
            public CheckResult apply(Context context) throws Exception {

                FingerprintIdentify identify = new FingerprintIdentify(context);
                identify.setSupportAndroidL(true);
                identify.init();

                CheckResult checkResult = new CheckResult();
                checkResult.identify = identify;
                checkResult.isHardwareEnable = identify.isHardwareEnable();
                checkResult.isRegisteredFingerprint = identify.isRegisteredFingerprint();
                checkResult.isFingerprintEnable = identify.isFingerprintEnable();
                return checkResult;
            }
        });
    }

    /**
     * Switching fingerprint on also marks a lock pattern as set.
     */
    public static void open() {
        SettingBean.getInstance().setLockPatternSet(true);
        SettingBean.getInstance().setLockFingerprintEnable(true);
    }


    public static class CheckResult {

        public boolean isHardwareEnable;
        public boolean isRegisteredFingerprint;
        public boolean isFingerprintEnable;
        public FingerprintIdentify identify;

        public void startIdentify(IdentifyResult identifyResult) {
            identify.startIdentify(MAX_TIMES, identifyResult);
        }
    }

    public static class IdentifyResult implements BaseFingerprint.IdentifyListener {

        @Override
        public void onSucceed() {

        }

        @Override
        public void onNotMatch(int availableTimes) {

        }

        @Override
        public void onFailed(boolean isDeviceLocked) {

        }

        @Override
        public void onStartFailedByDeviceLocked() {

        }

    }
}
