package com.branoro.activity;

import com.drarezo.base.BaseActivity;
import com.branoro.commonui.CommonApplication;

/**
 * The base of the app's own screens: a BaseActivity whose application is the CommonApplication.
 */
public abstract class McBaseActivity extends BaseActivity<CommonApplication> {
}
