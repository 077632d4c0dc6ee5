package com.drarezo.session.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.SettingOptionView;

import binding.ViewClickListener;
import binding.ViewFinder;

/**
 * Binds fields by view id. The history and clear rows also get click handlers that call
 * clickHistory and clickClear.
 */
public class V5ChatSettingActivity_ViewBinding implements Unbinder {
  private V5ChatSettingActivity target;

  /**
   * These views are kept only so unbind can detach their click listeners.
   */
  private View historyTvView;
  private View clearLocalTvView;

  @UiThread
  public V5ChatSettingActivity_ViewBinding(V5ChatSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public V5ChatSettingActivity_ViewBinding(V5ChatSettingActivity target, View source) {
    this.target = target;

    target.avatar = ViewFinder.findRequiredViewAsType(source, com.goertek.im.R.IdRes2.avatar, "field 'avatar'", ImageView.class);
    target.nameTv = ViewFinder.findRequiredViewAsType(source, com.goertek.im.R.IdRes2.name, "field 'nameTv'", TextView.class);
    target.stickySwitch = ViewFinder.findRequiredViewAsType(source, com.goertek.im.R.IdRes2.sticky_switch, "field 'stickySwitch'", SettingOptionView.class);
    View view;
    // The description names both the field and the method; it is used in the error when the view
    // is missing.
    view = ViewFinder.findRequiredView(source, com.goertek.im.R.IdRes2.history_tv, "field 'historyTv' and method 'clickHistory'");
    target.historyTv = ViewFinder.castView(view, com.goertek.im.R.IdRes2.history_tv, "field 'historyTv'", SettingOptionView.class);
    historyTvView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickHistory(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, com.goertek.im.R.IdRes2.clear_local_tv, "field 'clearLocalTv' and method 'clickClear'");
    target.clearLocalTv = ViewFinder.castView(view, com.goertek.im.R.IdRes2.clear_local_tv, "field 'clearLocalTv'", SettingOptionView.class);
    clearLocalTvView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickClear(clickedView);
      }
    });
    target.createGroupBtn = ViewFinder.findRequiredView(source, com.goertek.im.R.IdRes2.create_group_btn, "field 'createGroupBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    V5ChatSettingActivity target = this.target;
    // Unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.nameTv = null;
    target.stickySwitch = null;
    target.historyTv = null;
    target.clearLocalTv = null;
    target.createGroupBtn = null;

    // Detaching the listeners removes the views' references back to the activity through the
    // handlers.
    historyTvView.setOnClickListener(null);
    historyTvView = null;
    clearLocalTvView.setOnClickListener(null);
    clearLocalTvView = null;
  }
}
