/*
 * Settings screen for the app's lock options, run in one of two modes chosen by the lockType
 * intent extra. TYPE_LOCK_ALL shows the gesture switch, its reset row and a fingerprint switch,
 * while TYPE_FACE shows only the face switch. Every switch change goes through switchButton. It
 * either writes flags straight into the SettingBean singleton or first checks the account password
 * in confirmPassword, then hands off to gesture drawing in LockActivity, a fingerprint dialog or
 * an external live-detect activity. The live-detect result returns in onActivityResult, which
 * stores the photo, sets the face flags and uploads it, while a sticky GestureTrainEvent turns the
 * gesture switch on. The needDialog and isCurrentOperation fields are shared by all these paths to
 * decide when a checked switch skips the password prompt.
 */
package com.branoro.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.activity.LockActivity;
import com.drarezo.start.bean.FingerprintHelper;
import com.drarezo.start.fragment.FingerprintDialogFragment;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.SettingOptionView;
import com.branoro.bean.MucServerListBean;
import com.branoro.bean.SettingBean;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.event.FinanceEvent;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.rest.result.FacePhotoResult;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingLockActivity extends McBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key read in getIntentData. Only TYPE_LOCK_ALL and TYPE_FACE change the layout
     * in afterViews; any other value, including the default 0, leaves every row as the layout
     * declares it.
     */
    public static final String LOCK_TYPE = "lockType";
    public static final int TYPE_LOCK_ALL = 101;
    /**
     * TYPE_GESTURE to TYPE_RESET_GESTURE are operation codes passed to switchButton and
     * confirmPassword, not screen modes; TYPE_FACE serves as both.
     */
    public static final int TYPE_GESTURE = 1001;
    public static final int TYPE_FINGER = 1002;
    public static final int TYPE_FACE = 1003;
    public static final int TYPE_RESET_GESTURE = 1004;

    @BindView(R.id.setting_lock) public SettingOptionView settingLock;
    @BindView(R.id.setting_lock_reset) public SettingOptionView settingLockReset;
    @BindView(R.id.setting_fingerprint) public SettingOptionView settingFingerprint;
    @BindView(R.id.setting_face) public SettingOptionView settingFace;
    @BindView(R.id.ll_setting_face) public LinearLayout llSettingFace;
    @BindView(R.id.tv_protocol) public TextView tvProtocol;

    /**
     * Mode read from the intent; refreshFingerEnable checks it so the fingerprint row stays hidden
     * on the face screen.
     */
    public int activityType = 0;
    /**
     * When needDialog is false, the next checked event for gesture or face is swallowed once and
     * needDialog goes back to true. Once isCurrentOperation is true, checking the gesture switch
     * writes the flags without asking for the password; nothing in this class sets it back to
     * false.
     */
    private boolean needDialog = true, isCurrentOperation = false;
    /**
     * Request code matched in onActivityResult to pick out the live-detect result.
     */
    private static final int START_LIVEDETECT = 100;
    /**
     * Failure code for which no error dialog is shown. It is also the default when the result JSON
     * has no errCode.
     */
    public final int FACE_BACK = -1000;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_lock);
        ButterKnife.bind(this);

        // Must run after ButterKnife.bind, because afterViews reads and writes the bound view
        // fields.
        getIntentData();
        // Registered in both modes; onClick only reacts to this row's id.
        settingLockReset.setOnClickListener(this);
    }

    private void getIntentData() {
        activityType = getIntent().getIntExtra(LOCK_TYPE, 0);
        afterViews(activityType);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onResume() {
        super.onResume();
        // Re-runs the hardware and enrollment check on every resume, so the fingerprint row
        // follows the current state and the gesture flag.
        refreshFingerEnable();
    }

    /**
     * The fingerprint row is shown only when hardware exists, at least one fingerprint is enrolled
     * and the gesture lock is on, and never on the face screen; fingerprint never appears without
     * gesture.
     */
    private void refreshFingerEnable() {
        FingerprintHelper.checkIdentify(getContext()).subscribe(result -> {
            if (result.isHardwareEnable && result.isRegisteredFingerprint) {
                if (isGestureOpened() && activityType != TYPE_FACE) {
                    settingFingerprint.setVisibility(View.VISIBLE);

                } else {
                    settingFingerprint.setVisibility(View.GONE);
                }
            } else {
                settingFingerprint.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Every setChecked call here runs before its listener is attached (at the listener lines
     * below), so restoring the saved state never reaches switchButton.
     */
    private void afterViews(int typeLock) {
        if (typeLock == TYPE_LOCK_ALL) {
            // The title text depends only on whether the package name equals this literal.
            if(this.getPackageName().equals("com.branoro.mission.test")){
                setToolbarTitle(getString(R.string.setting_lock_all));
            }else{
                setToolbarTitle(getString(R.string.setting_lock_set));
            }

            settingLock.setVisibility(View.VISIBLE);
            settingLockReset.setVisibility(View.VISIBLE);
            llSettingFace.setVisibility(View.GONE);
            if (isGestureOpened()) {
                needDialog = false;
                settingLock.setChecked(true);
                resetViewEnable(true);
                needDialog = true;
                // A gesture lock that is already on marks the session as verified, so turning
                // gesture off and on again later skips the password.
                isCurrentOperation = true;
            } else {
                resetViewEnable(false);
            }
            settingLock.setOnCheckedChangeListener((buttonView, isChecked) -> switchButton(TYPE_GESTURE, isChecked));

            if (isFingerprintOpened()) {
                settingFingerprint.setChecked(true);
                if (!needDialog) {
                    needDialog = true;
                }
                // An enabled fingerprint also marks the session as verified for later gesture
                // re-enables.
                isCurrentOperation = true;
            } else {
                settingFingerprint.setChecked(false);
            }
            settingFingerprint.setOnCheckedChangeListener((buttonView, isChecked) -> switchButton(TYPE_FINGER, isChecked));
        } else if (typeLock == TYPE_FACE) {
            settingLock.setVisibility(View.GONE);
            settingLockReset.setVisibility(View.GONE);
            settingFingerprint.setVisibility(View.GONE);
            llSettingFace.setVisibility(View.VISIBLE);
            tvProtocol.setOnClickListener(this);
            setToolbarTitle(R.string.safe_bioassay);
            if (isFaceOpened()) {
                settingFace.setChecked(true);
                needDialog = true;
                isCurrentOperation = true;
            } else {
                settingFace.setChecked(false);
            }
            settingFace.setOnCheckedChangeListener((buttonView, isChecked) -> switchButton(TYPE_FACE, isChecked));
        }
    }

    /**
     * Shows the password prompt for lockType. Cancel, an empty uid or a mismatch each uncheck the
     * switch that belongs to lockType, and that re-enters switchButton with false. For example,
     * cancelling TYPE_GESTURE hides the reset row, clears the gesture flags if they are set, and
     * unchecks and hides fingerprint. TYPE_RESET_GESTURE has no switch, so its failure paths only
     * toast or close.
     */
    private void confirmPassword(final int lockType) {
        View view = LayoutInflater.from(this).inflate(R.layout
                .view_plugin_dialog, null, false);
        final EditText editText = view.findViewById(R.id.input_password);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.midea_plugin_auth_password);
        builder.setView(view);
        // The builder and, further down, the fragment are both non-cancelable, so only the two
        // buttons close the prompt.
        builder.setCancelable(false);
        builder.setNegativeButton(us.zoom.core.R.string.cancel, (dialog, which) -> {
            switch (lockType) {
                case TYPE_GESTURE:
                    settingLock.setChecked(false);
                    break;
                case TYPE_FINGER:
                    settingFingerprint.setChecked(false);
                    break;
                case TYPE_FACE:
                    settingFace.setChecked(false);
                    break;
            }
        });
        builder.setPositiveButton(us.zoom.core.R.string.ok, (dialog, which) -> {
            String uid = MucSdk.uid();
            if (!TextUtils.isEmpty(uid)) {
                Editable text = editText.getEditableText();
                // The typed text is trimmed before comparison. TextUtils.equals is null-safe, so a
                // null stored password fails against any input.
                String password = text.toString().trim();
                if (!TextUtils.equals(MucSdk.getInstance().lastPassword(), password)) {
                    ToastUtils.showShort(getContext(), R.string.tips_auth_fail);
                    switch (lockType) {
                        case TYPE_GESTURE:
                            settingLock.setChecked(false);
                            break;
                        case TYPE_FINGER:
                            settingFingerprint.setChecked(false);
                            break;
                        case TYPE_FACE:
                            settingFace.setChecked(false);
                            break;
                    }
                } else {
                    switch (lockType) {
                        case TYPE_GESTURE:
                            // With a pattern already stored, gesture is switched on directly.
                            // Otherwise LockActivity opens to record one, no flag is written here,
                            // and the switch stays checked until the gesture event arrives.
                            if (!TextUtils.isEmpty(SettingBean.getInstance().getLockPattern())) {
                                SettingBean.getInstance().setLockPatternSet(true);
                                SettingBean.getInstance().setLockPatternEnable(true);
                                resetViewEnable(true);
                                // Called after the flag is set, so the fingerprint row can appear
                                // now that gesture is on.
                                refreshFingerEnable();
                                isCurrentOperation = true;
                            } else {
                                LockActivity.intent(getContext())
                                        .mode(3)
                                        .start();
                            }
                            break;
                        case TYPE_FINGER:
                            fingerprintCheck();
                            break;
                        case TYPE_FACE:
                            faceCheck();
                            break;
                        // Reset has no switch of its own; after the password it opens the same
                        // drawing screen and mode used for first setup.
                        case TYPE_RESET_GESTURE:
                            LockActivity.intent(getContext())
                                    .mode(3)
                                    .start();
                            break;
                    }
                }
            } else {
                ToastUtils.showShort(getContext(), R.string.tips_auth_fail);
                switch (lockType) {
                    case TYPE_GESTURE:
                        settingLock.setChecked(false);
                        break;
                    case TYPE_FINGER:
                        settingFingerprint.setChecked(false);
                        break;
                    case TYPE_FACE:
                        settingFace.setChecked(false);
                        break;
                }
            }
        });
        McDialogFragment fragment = McDialogFragment.newInstance(builder.create());
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager());
    }

    /**
     * The enrollment test only applies when hardware exists; a device without hardware falls
     * through to the second test. Either failure shows a dialog and unchecks fingerprint before
     * returning.
     */
    private void fingerprintCheck() {
        FingerprintHelper.checkIdentify(getContext()).subscribe(result -> {

            if (result.isHardwareEnable && !result.isRegisteredFingerprint) {
                showErrorDialog(getString(R.string.fingerprint_not_set));
                settingFingerprint.setChecked(false);
                return;
            }

            if (!result.isHardwareEnable) {
                showErrorDialog(getString(R.string.fingerprint_not_support));
                settingFingerprint.setChecked(false);
                return;
            }

            View view = LayoutInflater.from(this).inflate(R.layout.view_lock_fingerprint_dialog, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            builder.setCancelable(false);
            builder.setNegativeButton(us.zoom.core.R.string.cancel, (dialog, which) -> {
                settingFingerprint.setChecked(false);
                FingerprintHelper.close();
            });
            // OK keeps the switch checked and calls FingerprintHelper.open; cancel unchecks it and
            // calls close.
            builder.setPositiveButton(us.zoom.core.R.string.ok, (dialog, which) -> {
                settingFingerprint.setChecked(true);
                FingerprintHelper.open();
            });
            McDialogFragment fragment = McDialogFragment.newInstance(builder.create());
            fragment.setCancelable(false);
            fragment.show(getSupportFragmentManager());
        });

    }

    private boolean isFaceOpened() {
        return SettingBean.getInstance().isLockFaceEnable();
    }

    private boolean isGestureOpened() {
        return SettingBean.getInstance().isLockPatternEnable();
    }

    private boolean isFingerprintOpened() {
        return SettingBean.getInstance().isLockFingerprintEnable();
    }

    /**
     * The reset row is visible only while gesture is enabled.
     */
    private void resetViewEnable(boolean isEnable) {
        if (isEnable) {
            settingLockReset.setVisibility(View.VISIBLE);
        } else {
            settingLockReset.setVisibility(View.GONE);
        }
    }

    /**
     * Checking the fingerprint switch comes here without a password. Success calls
     * FingerprintHelper.open. Failure calls close and then unchecks, which re-enters
     * switchButton(TYPE_FINGER, false) and clears the stored fingerprint flag.
     */
    private void confirmFinger() {
        FingerprintDialogFragment dialogFragment = FingerprintDialogFragment.newInstance();
        dialogFragment.listener(new FingerprintDialogFragment.IdentifyListener() {
            @Override public void onSuccess() {
                dialogFragment.dismiss();
                settingFingerprint.setChecked(true);
                FingerprintHelper.open();
            }

            @Override public void onFailed() {
                dialogFragment.dismiss();
                FingerprintHelper.close();
                settingFingerprint.setChecked(false);
            }
        });
        dialogFragment.show(SettingLockActivity.this.getActivity());
    }

    /**
     * Asks for camera permission first. When it is granted, the live-detect component is started
     * by class name with sound off, and the loading dialog shown here is hidden in
     * onActivityResult or in the upload callbacks. When it is denied, only a toast is shown.
     */
    private void faceCheck() {
        String[] permissionList = {Manifest.permission.CAMERA};
        new RxPermissions(this).request(permissionList).subscribe(granted -> {
            if (granted) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("openSound", false);
                intent.putExtra("comprehensive_set", bundle);
                ComponentName comp =
                        new ComponentName(SettingLockActivity.this.getContext(), "com.livedetect.LiveDetectActivity");
                intent.setComponent(comp);
                startActivityForResult(intent, START_LIVEDETECT);
                showLoading();
            } else {
                ToastUtils.showShort(SettingLockActivity.this.getContext(), R.string.permission_camera_failed);
            }
        });
    }

    /**
     * Gesture and face share needDialog, which lets one programmatic check pass without a prompt.
     * Gesture re-enables skip the password once isCurrentOperation is set; face always asks for
     * it.
     */
    private void switchButton(int lockType, boolean isChecked) {
        switch (lockType) {
            case TYPE_GESTURE:
                if (isChecked) {
                    if (!needDialog) {
                        needDialog = true;
                        return;
                    }
                    if (isCurrentOperation) {
                        SettingBean.getInstance().setLockPatternSet(true);
                        SettingBean.getInstance().setLockPatternEnable(true);
                        resetViewEnable(true);
                        refreshFingerEnable();
                    } else {
                        confirmPassword(TYPE_GESTURE);
                    }

                } else {
                    resetViewEnable(false);
                    if (isGestureOpened()) {
                        SettingBean.getInstance().setLockPatternSet(false);
                        SettingBean.getInstance().setLockPatternEnable(false);
                    }
                    // Unchecking fingerprint re-enters this method as TYPE_FINGER with false and
                    // clears its flag, so fingerprint never stays enabled once gesture is turned
                    // off.
                    settingFingerprint.setChecked(false);
                    settingFingerprint.setVisibility(View.GONE);
                }
                break;
            case TYPE_FINGER:
                if (isChecked) {
                    confirmFinger();
                } else {
                    if (isFingerprintOpened()) {
                        SettingBean.getInstance().setLockFingerprintEnable(false);
                    }
                    // With gesture already disabled, the pattern-set flag is cleared as well, so
                    // no half-configured gesture state remains.
                    if (!SettingBean.getInstance().isLockPatternEnable())
                        SettingBean.getInstance().setLockPatternSet(false);
                }
                break;
            case TYPE_FACE:
                if (isChecked) {
                    if (!needDialog) {
                        needDialog = true;
                        return;
                    }
                    confirmPassword(TYPE_FACE);
                } else {
                    // Clears only the face flags and keeps the stored face string;
                    // faceControlSwitch(false) also erases it.
                    if (isFaceOpened()) {
                        SettingBean.getInstance().setLockFaceSet(false);
                        SettingBean.getInstance().setLockFaceEnable(false);
                    }
                }
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog with one OK button; its null listener only dismisses it.
     */
    public void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setPositiveButton(us.zoom.core.R.string.ok, null)
                .setCancelable(false);

        McDialogFragment fragment = McDialogFragment.newInstance(builder.create());
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager());
    }

    /**
     * Any non-OK result switches face off. An OK result with null data changes nothing. A non-OK
     * result, a failed check and null data close the loading dialog too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == START_LIVEDETECT) {
            if (resultCode != RESULT_OK) {
                faceControlSwitch(false);
                hideTipsDialog();
            } else if (data != null) {
                // The JSON text comes from data through FinanceEvent.handleResult; text that is
                // not valid JSON reaches the catch block below.
                String json = FinanceEvent.handleResult(data);
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(json);
                    boolean isSuccess = jsonObj.optBoolean("isSuccess", false);
                    // A missing errCode defaults to -1000, which equals FACE_BACK, so such a
                    // failure closes quietly without an error dialog.
                    int errCode = jsonObj.optInt("errCode", -1000);
                    if (isSuccess) {
                        // An empty imgUrl still turns face on, but uploadFacePhotoStr then returns
                        // without sending a request.
                        String  base64Photo = jsonObj.optString("imgUrl", "");
                        SettingBean.getInstance().setLockFace(base64Photo);
                        // Face is switched on before the upload. A failed upload reverts it
                        // through faceControlSwitch(false), which also clears the stored photo.
                        faceControlSwitch(true);
                        uploadFacePhotoStr(base64Photo);
                    } else {
                        if (errCode != FACE_BACK) {
                            showErrorDialog(getString(R.string.login_select_face_faile_text));
                        }
                        hideTipsDialog();
                        faceControlSwitch(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    faceControlSwitch(false);
                    showErrorDialog(getString(R.string.login_select_face_error_text));
                    hideTipsDialog();
                }

            } else {
                hideTipsDialog();
            }
        }
    }

    /**
     * Unchecking here re-enters switchButton(TYPE_FACE, false); the lines after it then clear the
     * photo and both flags unconditionally.
     */
    private void faceControlSwitch(boolean isOpened) {
        if (isOpened) {
            settingFace.setChecked(true);
            SettingBean.getInstance().setLockFaceSet(true);
            SettingBean.getInstance().setLockFaceEnable(true);

        } else {
            settingFace.setChecked(false);
            SettingBean.getInstance().setLockFace("");
            SettingBean.getInstance().setLockFaceSet(false);
            SettingBean.getInstance().setLockFaceEnable(false);
        }
    }

    /**
     * Uses the application context for the client and the observer. The request runs on the io
     * scheduler and its callbacks run on the main thread. Only onFailed reverts the face state;
     * onSuccess just closes the loading dialog.
     */
    public void uploadFacePhotoStr(String base64Photo) {
        if (TextUtils.isEmpty(base64Photo)) {
            return;
        }
        Context mcContext = CommonApplication.getAppContext();
        MucServerListBean.getMucServerClient(mcContext)
                .uploadFacePhoto(MucSdk.accessToken(), base64Photo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<FacePhotoResult>>(mcContext) {
                    @Override public void onFailed(Throwable e) {
                        e.printStackTrace();
                        faceControlSwitch(false);
                        hideTipsDialog();
                    }

                    @Override public void report(Context context, Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onSuccess(Result<FacePhotoResult> facePhotoResult) {
                        hideTipsDialog();
                    }
                });
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_lock_reset:
                // Reset needs the password and is refused with a toast while gesture is off.
                if (isGestureOpened()) {
                    confirmPassword(TYPE_RESET_GESTURE);
                } else {
                    ToastUtils.showShort(getContext(), R.string.gesture_verify_try_tips);
                }
                break;
        }
    }

    /**
     * Because the subscriber is sticky, a Success event posted before registration is still
     * delivered when it registers. It runs on the main thread, ahead of lower-priority subscribers
     * of the same event.
     */
    @Subscribe(priority = 6, threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MdEvent.GestureTrainEvent event) {
        if (event != null && event.getStatus() == MdEvent.Status.Success) {
            // Cleared before setChecked only while the switch is off, so the resulting check reaches
            // switchButton as programmatic and skips the password prompt; a switch already on
            // fires no change and keeps the prompt for the next one.
            needDialog = settingLock.isChecked();
            settingLock.setChecked(true);
            resetViewEnable(true);
            // Marks the session as verified, so a later gesture re-enable writes the flags without
            // the password.
            isCurrentOperation = true;
        }
    }
}
