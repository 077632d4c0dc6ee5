/*
 * Connects V5ChatSettingActivity's view fields to its layout and makes the history and clear rows
 * call clickHistory and clickClear. Every lookup is required and throws with a message naming the
 * field, and the method where one is wired, if the id is missing or the type is wrong. unbind
 * clears the fields and removes the two click listeners, and may run only once.
 */
package com.drarezo.session.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.SettingOptionView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class V5ChatSettingActivity_ViewBinding implements Unbinder {
  private V5ChatSettingActivity target;

  /**
   * Views that got click listeners are kept so unbind can remove the listeners later.
   */
  private View historyTvView;
  private View clearLocalTvView;

  @UiThread
  public V5ChatSettingActivity_ViewBinding(V5ChatSettingActivity target) {
    // Looks the views up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public V5ChatSettingActivity_ViewBinding(V5ChatSettingActivity target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, com.goertek.im.R.id.avatar, "field 'avatar'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, com.goertek.im.R.id.name, "field 'nameTv'", TextView.class);
    target.stickySwitch = Utils.findRequiredViewAsType(source, com.goertek.im.R.id.sticky_switch, "field 'stickySwitch'", SettingOptionView.class);
    View view;
    // One lookup serves both the field and the click handler, so the error text names both.
    view = Utils.findRequiredView(source, com.goertek.im.R.id.history_tv, "field 'historyTv' and method 'clickHistory'");
    // castView checks the found view is a SettingOptionView before assigning it.
    target.historyTv = Utils.castView(view, com.goertek.im.R.id.history_tv, "field 'historyTv'", SettingOptionView.class);
    historyTvView = view;
    // ButterKnife's debouncing listener ignores extra clicks that arrive while one is being
    // handled, so a quick double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickHistory(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.goertek.im.R.id.clear_local_tv, "field 'clearLocalTv' and method 'clickClear'");
    target.clearLocalTv = Utils.castView(view, com.goertek.im.R.id.clear_local_tv, "field 'clearLocalTv'", SettingOptionView.class);
    clearLocalTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickClear(clickedView);
      }
    });
    // No listener here; onCreate sets this button's click handling itself.
    target.createGroupBtn = Utils.findRequiredView(source, com.goertek.im.R.id.create_group_btn, "field 'createGroupBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    V5ChatSettingActivity target = this.target;
    // A second unbind call throws, since the target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.nameTv = null;
    target.stickySwitch = null;
    target.historyTv = null;
    target.clearLocalTv = null;
    target.createGroupBtn = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    historyTvView.setOnClickListener(null);
    historyTvView = null;
    clearLocalTvView.setOnClickListener(null);
    clearLocalTvView = null;
  }
}
