package com.branoro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dialog that sends the user to the app's settings for a permission that was refused: it
 * names the permission, and closes the screen behind it when asked to.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingDialogTest {

    @Test
    public void theDialogExplainsTheRefusedPermissionAndClosesItsScreen() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PermissionSettingDialog dialog = new PermissionSettingDialog();
        dialog.showDialog(activity.getSupportFragmentManager(), Manifest.permission.CAMERA, true);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = dialog.getDialog();
        TextView message = shown.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.mc_request_camera_permission), message.getText().toString());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
