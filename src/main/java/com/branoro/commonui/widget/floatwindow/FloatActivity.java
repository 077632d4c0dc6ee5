/*
 * Requests the draw-over-other-apps permission through a transparent hop. request answers at once
 * when the permission is already granted. Otherwise it stores the listener in a static field and
 * starts this activity, which opens the overlay settings page, re-checks the permission when the
 * user returns, tells the stored listener, and finishes.
 */
package com.branoro.commonui.widget.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Asks the user to let the app draw over other apps (the system's overlay settings page) and
 * tells the listener the answer. The listener of the last request is told.
 */
public class FloatActivity extends Activity {
    private static final int REQUEST_OVERLAY = 1;
    /**
     * Shared between request and the activity instance. A newer request overwrites it, and it is
     * cleared once answered.
     */
    private static PermissionListener listener;

    public static synchronized void request(Context context, PermissionListener permissionListener) {
        if (PermissionUtil.canDrawOverlays(context)) {
            permissionListener.onSuccess();
            return;
        }
        listener = permissionListener;
        Intent intent = new Intent(context, FloatActivity.class);
        // Required because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation opens settings. A recreated instance, such as one after
        // rotation, still gets the result of the page already open.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Taking the listener and clearing the field before calling it means it is told only once.
        PermissionListener permissionListener = listener;
        listener = null;
        if (permissionListener != null) {
            // The answer comes from re-checking the permission, not from resultCode.
            if (PermissionUtil.canDrawOverlays(this)) {
                permissionListener.onSuccess();
            } else {
                permissionListener.onFail();
            }
        }
        // Finishes whether or not a listener was waiting, so the hop never stays on screen.
        finish();
    }
}
