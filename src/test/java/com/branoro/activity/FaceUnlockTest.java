package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.drarezo.AppEnv;
import com.drarezo.base.AppManager;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.widget.SettingOptionView;
import com.goertek.im.R;
import com.livedetect.LiveDetectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Face unlock, from Me → Settings → Account and security: with the password confirmed and the
 * camera allowed, the live check runs and the face's photo goes to the configuration server. A
 * screen rebuilt while it asks for the password asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceUnlockTest {

    @Test
    public void turningFaceUnlockOnChecksTheFaceAndUploadsItsPhoto() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingLockActivity lock = openFaceOption(main);
        SettingOptionView face = lock.findViewById(R.id.setting_face);
        face.toggle();
        AppEnv.idle();
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.input_password)).setText("alice-pw");
        AppEnv.tap(password.getButton(DialogInterface.BUTTON_POSITIVE));
        AppEnv.idle();

        Intent check = shadowOf(lock).peekNextStartedActivityForResult().intent;
        LiveDetectActivity detect = AppEnv.next(LiveDetectActivity.class);
        // The host hands the check's result back to the screen that asked for it.
        shadowOf(lock).receiveResult(check, shadowOf(detect).getResultCode(), shadowOf(detect).getResultIntent());

        AppEnv.await(() -> AppEnv.servers().sysconfig.facePhoto("alice") != null);
        assertTrue(AppEnv.servers().sysconfig.facePhoto("alice").length > 0);
        assertTrue(face.isChecked());
    }

    @Test
    public void thePasswordIsAskedAgainWhenTheScreenIsRebuilt() {
        SettingLockActivity lock = openFaceOption(AppEnv.login("alice", "alice-pw"));
        ((SettingOptionView) lock.findViewById(R.id.setting_face)).toggle();
        AppEnv.idle();

        // The device turns while the dialog shows: the host rebuilds the screen, which asks for
        // the password again in the one dialog that shows.
        lock.recreate();
        AppEnv.idle();
        SettingLockActivity rebuilt = AppManager.getActivity(SettingLockActivity.class);
        assertNotSame(lock, rebuilt);
        List<Fragment> dialogs = rebuilt.getSupportFragmentManager().getFragments();
        assertEquals(1, dialogs.size());
        assertTrue(((DialogFragment) dialogs.get(0)).getDialog().isShowing());
        assertNotNull(((DialogFragment) dialogs.get(0)).getDialog().findViewById(R.id.input_password));
    }

    /** Me → Settings → Account and security → face unlock. */
    private static SettingLockActivity openFaceOption(MainActivity main) {
        AppEnv.tap(main, R.id.tab_me);
        AppEnv.tap(main, R.id.option_setting);
        AppEnv.tap(AppEnv.next(SettingActivity.class), R.id.account);
        AppEnv.tap(AppEnv.next(AccountAndSafeActivity.class), R.id.face_option);
        SettingLockActivity lock = AppEnv.next(SettingLockActivity.class);
        return lock;
    }
}
