package com.branoro.brcode.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.goertek.im.R;
import com.branoro.activity.McBaseActivity;

/**
 * Shows the text of a scanned code that the app has no action for (the "result" extra); the text
 * can be selected and copied.
 */
public class ResultActivity extends McBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        setToolbarTitle(R.string.scan_result_title);
        TextView text = findViewById(R.id.scan_result_text);
        text.setText(getIntent().getCharSequenceExtra("result"));
    }
}
