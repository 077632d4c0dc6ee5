package com.drarezo.dev.uikit.bean;

import android.os.SystemClock;
import android.view.View;

import com.drarezo.base.BaseActivity;
import com.drarezo.dev.DeveloperBean;

/**
 * The way into the developer screens: a developer (DeveloperBean.isV5Developer) who taps a
 * screen's title five times in quick succession is asked whether to enter developer mode.
 */
public class DevFeedbackHelper {
    private static final int TAPS = 5;
    private static final long TAP_INTERVAL_MS = 500;

    private int taps;
    private long lastTap;

    public static DevFeedbackHelper newInstance() {
        return new DevFeedbackHelper();
    }

    public void bindListener(BaseActivity<?> activity, View titleView) {
        if (titleView == null) {
            return;
        }
        titleView.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            taps = now - lastTap <= TAP_INTERVAL_MS ? taps + 1 : 1;
            lastTap = now;
            if (taps >= TAPS && DeveloperBean.INSTANCE.isV5Developer() && !activity.isFinishing()) {
                taps = 0;
                DeveloperBean.create(activity).show();
            }
        });
    }
}
