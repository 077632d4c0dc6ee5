/*
 * Base AppCompat activity that wraps its context through LocaleHelper and forwards every touch
 * event and gesture setup to an ActivityDelegate. The delegate is created in onCreate, so touch
 * dispatch and setupGestureDetector rely on onCreate having run first.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import gesture.GestureSupport;

import com.drarezo.util.LocaleHelper;

public class K9Activity extends AppCompatActivity implements ActivityDelegate.GestureDetectorHost {
    private ActivityDelegate mBase;

    @Override
    public void attachBaseContext(Context newBase) {
        // The locale-adjusted context becomes the base for resources and strings.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mBase.onDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The delegate is created before super.onCreate so it exists before views are built and
        // touches arrive.
        mBase = ActivityDelegate.create(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupGestureDetector(GestureSupport.Listener listener) {
        mBase.setupGestureDetector(listener);
    }
}
