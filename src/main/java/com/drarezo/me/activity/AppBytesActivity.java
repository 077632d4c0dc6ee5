/*
 * Shows accumulated network traffic. It reads the stored totals from TrafficMonitor once in
 * onCreate and prints them as human-readable sizes in one text view that ButterKnife binds.
 */
package com.drarezo.me.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.http.core.TrafficMonitor;
import com.drarezo.util.FileUtils;
import com.branoro.activity.McBaseActivity;

public class AppBytesActivity extends McBaseActivity {

    @BindView(R.id.content)
    public TextView content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_bytes);
        // Must run after setContentView so that the content field can be found in the inflated
        // layout.
        ButterKnife.bind(this);

        // Index 0 is printed as mobile traffic and index 1 as Wi-Fi, so the array needs at least
        // two entries.
        final long[] storedTraffic = TrafficMonitor.getStoredTraffic(this);

        setToolbarTitle("流量统计");

        content.setText(String.format("Acme累计消耗流量:\n" +
                "移动流量:%s\n" +
                "Wifi流量:%s\n", FileUtils.byte2FitMemorySize(storedTraffic[0]), FileUtils.byte2FitMemorySize(storedTraffic[1])));
    }
}
