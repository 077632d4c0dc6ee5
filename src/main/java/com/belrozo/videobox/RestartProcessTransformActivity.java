/*
 * Full-screen, portrait placeholder screen, started through launch with an enlarge animation. It
 * shows a fixed layout and closes itself ten seconds later through a delayed Runnable on a
 * Handler. Back presses are ignored, so only that timer or an uninitialized Mainboard ends it.
 * Both finish and onDestroy clear every pending message on the Handler, so the runnable cannot
 * fire after the activity has closed.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.mainboard.Mainboard;

import us.zoom.proguard.ActivityStartHelper;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Short full-screen transition shown while the process restarts; it finishes itself after a timeout.
 */
public class RestartProcessTransformActivity extends ZMActivity {
    private static final String LOG_TAG = "ConfConnectingActivity";

    @NonNull
    private final Handler mHandler = new Handler();
    @NonNull
    private final Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public static void launch(@NonNull Activity context) {
        Intent intent = new Intent(context, RestartProcessTransformActivity.class);
        ActivityStartHelper.startActivity(context, intent);
        context.overridePendingTransition(R.anim.zm_enlarge_in, R.anim.zm_enlarge_out);
    }

    @Override
    public void finish() {
        // A null token removes all callbacks and messages, mFinishRunnable included, so an early
        // finish such as the Mainboard check leaves no timer pending.
        mHandler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Forbidden back press, this view will be removed by timer.
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mainboard mbError = Mainboard.getMainboard();
        // Without an initialized Mainboard the activity closes right away, before any layout is
        // set or the timer is posted.
        if (mbError == null || !mbError.isInitialized()) {
            finish();
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Fullscreen this activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.zm_restart_process_transfrom);
        // 10000 ms is 10 s. The runnable calls finish, which clears the Handler once more.
        mHandler.postDelayed(mFinishRunnable, 10000);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
