package com.branoro.brcode.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.goertek.im.R;
import com.branoro.activity.McBaseActivity;
import com.drarezo.hms.scan.HmsScanFragment;
import com.drarezo.scan.MideaScanCallback;

/**
 * The scan screen: the camera scanner (HmsScanFragment) reads a code, or one from a picture of the
 * album, and MideaScanCallback acts on it. The intent's extras ("from", "nativeHandle",
 * "show_manual_input", "finish_after_scan") go to the scanner as its arguments.
 */
public class CaptureActivity extends McBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setToolbarTitle(R.string.scan_title);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_zxing_container);
        if (fragment == null) {
            fragment = new HmsScanFragment();
            Bundle extras = getIntent().getExtras();
            fragment.setArguments(extras == null ? new Bundle() : new Bundle(extras));
        }
        ((ScanFragment) fragment).setAnalyzeCallback(new MideaScanCallback(this));
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, fragment).commit();
        }
    }
}
