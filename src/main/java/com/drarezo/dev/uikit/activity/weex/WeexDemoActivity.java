package com.drarezo.dev.uikit.activity.weex;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The developer screen's Weex demo: hosts one Weex page in a plain container and renders the
 * page that the starting intent's data names (nothing when it names none).
 */
public class WeexDemoActivity extends AbsWeexActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        setContainer(container);
        mUri = getIntent().getData();
        if (mUri != null) {
            loadUrl(mUri.toString());
        }
    }
}
