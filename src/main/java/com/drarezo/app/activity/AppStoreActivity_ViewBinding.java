/*
 * Binds the app store activity's tab layout and view pager fields from the layout. No click
 * listeners are attached. unbind nulls both fields and throws if it is called a second time.
 */
package com.drarezo.app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class AppStoreActivity_ViewBinding implements Unbinder {
  private AppStoreActivity target;

  @UiThread
  public AppStoreActivity_ViewBinding(AppStoreActivity target) {
    // The decor view is used as the lookup root when no other view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppStoreActivity_ViewBinding(AppStoreActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppStoreActivity target = this.target;
    // The target is cleared before the fields, so a repeated unbind fails here and does not null
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
