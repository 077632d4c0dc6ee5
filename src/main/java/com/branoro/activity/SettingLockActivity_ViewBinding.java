/*
 * Binds SettingLockActivity's six view fields by id, in the form ButterKnife generates, and nulls
 * them again on unbind. Each lookup fails at once if a view is missing or has the wrong type.
 */
package com.branoro.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.SettingOptionView;

import butterknife.internal.Utils;

public class SettingLockActivity_ViewBinding implements Unbinder {
  public SettingLockActivity target;

  @UiThread
  public SettingLockActivity_ViewBinding(SettingLockActivity target) {
    // Without an explicit root, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingLockActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.settingLock = null;
    target.settingLockReset = null;
    target.settingFingerprint = null;
    target.settingFace = null;
    target.llSettingFace = null;
    target.tvProtocol = null;
  }

  @UiThread
  public SettingLockActivity_ViewBinding(SettingLockActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType takes the field name as text for its messages if an id is missing or has the
    // wrong type.
    target.settingLock = Utils.findRequiredViewAsType(source, R.id.setting_lock, "field 'settingLock'", SettingOptionView.class);
    target.settingLockReset = Utils.findRequiredViewAsType(source, R.id.setting_lock_reset, "field 'settingLockReset'", SettingOptionView.class);
    target.settingFingerprint = Utils.findRequiredViewAsType(source, R.id.setting_fingerprint, "field 'settingFingerprint'", SettingOptionView.class);
    target.settingFace = Utils.findRequiredViewAsType(source, R.id.setting_face, "field 'settingFace'", SettingOptionView.class);
    target.llSettingFace = Utils.findRequiredViewAsType(source, R.id.ll_setting_face, "field 'llSettingFace'", LinearLayout.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
  }
}
