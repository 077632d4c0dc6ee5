/*
 * List activity that shares the gesture plumbing of K9Activity through an ActivityDelegate and,
 * when MailSDK enables volume-key navigation, uses the volume keys to move the list selection.
 * onKeyDown moves the selection and onKeyUp consumes the matching key release, so neither press
 * nor release reaches the system volume handling.
 */
package com.drarezo.mail.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import gesture.GestureSupport;

import com.drarezo.mail.MailSDK;

public class K9ListActivity extends ListActivity implements ActivityDelegate.GestureDetectorHost {

    private ActivityDelegate mBase;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mBase.onDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mBase = ActivityDelegate.create(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (MailSDK.isVolumeKeyNavigationEnabled()) {
            boolean handle = false;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) handle = true;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) handle = true;

            if (handle) {
                ListView lv = getListView();
                // With no selection or in touch mode the move starts from the first visible row;
                // for example, if row 5 is at the top, volume up selects row 4 and volume down
                // selects row 6.
                int currentPosition = lv.getSelectedItemPosition();

                if (currentPosition == AdapterView.INVALID_POSITION || lv.isInTouchMode()) {
                    currentPosition = lv.getFirstVisiblePosition();
                }

                // Volume up does nothing at position 0, though the key is still consumed.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && currentPosition > 0) {
                    lv.setSelection(currentPosition - 1);
                }
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && currentPosition < lv.getCount()) {
                    lv.setSelection(currentPosition + 1);
                }

                // Returning true here and in onKeyUp keeps both halves of the key press from
                // changing the volume.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (MailSDK.isVolumeKeyNavigationEnabled()) {
            boolean handle = false;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) handle = true;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) handle = true;

            if (handle) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setupGestureDetector(GestureSupport.Listener listener) {
        mBase.setupGestureDetector(listener);
    }
}
