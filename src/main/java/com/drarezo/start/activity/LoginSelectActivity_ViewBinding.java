/*
 * Fills LoginSelectActivity's eight view fields by looking up each id under a root view, the
 * window's decor view by default, and clears them again in unbind. findRequiredViewAsType throws
 * an exception naming the field when a view is missing or has another type, so the layout must
 * contain every id.
 */
package com.drarezo.start.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class LoginSelectActivity_ViewBinding implements Unbinder {
  private LoginSelectActivity target;

  @UiThread
  public LoginSelectActivity_ViewBinding(LoginSelectActivity target) {
    // With no explicit root, the whole window is searched, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginSelectActivity_ViewBinding(LoginSelectActivity target, View source) {
    this.target = target;

    target.tvPwdLogin = Utils.findRequiredViewAsType(source, R.id.tv_pwdLogin, "field 'tvPwdLogin'", TextView.class);
    target.tvFaceLogin = Utils.findRequiredViewAsType(source, R.id.tv_faceLogin, "field 'tvFaceLogin'", TextView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    target.svLoginSelect = Utils.findRequiredViewAsType(source, R.id.sv_loginSelect, "field 'svLoginSelect'", ScrollView.class);
    target.tvOtherLogin = Utils.findRequiredViewAsType(source, R.id.tv_other_login, "field 'tvOtherLogin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSelectActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPwdLogin = null;
    target.tvFaceLogin = null;
    target.ivLogo = null;
    target.tvUsername = null;
    target.tvVersion = null;
    target.tvLanguage = null;
    target.svLoginSelect = null;
    target.tvOtherLogin = null;
  }
}
