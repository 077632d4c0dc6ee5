/*
 * Shows a layout whose content TextView is bound by ButterKnife and sets a fixed toolbar title
 * given as a literal string.
 */
package com.drarezo.me.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.branoro.activity.McBaseActivity;

public class NetworkDetectionActivity extends McBaseActivity {

    @BindView(R.id.content)
    public TextView content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_bytes);
        ButterKnife.bind(this);
        setToolbarTitle("网络诊断");
    }
}
