package com.branoro.bean;

import android.content.res.Resources;

import com.branoro.commonui.CommonApplication;
import com.goertek.im.R;

/**
 * What differs between builds of the app, as its resources say: whether the organisation's
 * screens carry the watermark and whether the scanner is offered.
 */
public class DifferentBean {
    private static DifferentBean instance;

    private final Resources resources;

    private DifferentBean(Resources resources) {
        this.resources = resources;
    }

    public static synchronized DifferentBean getInstance() {
        if (instance == null) {
            instance = new DifferentBean(CommonApplication.getApp().getResources());
        }
        return instance;
    }

    public boolean showOrgWaterMark() {
        return resources.getBoolean(R.bool.show_org_water_mark);
    }

    public boolean showScan() {
        return resources.getBoolean(R.bool.show_scan);
    }
}
