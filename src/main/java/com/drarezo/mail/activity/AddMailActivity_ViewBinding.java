/*
 * Binds the add-mail screen's views into the fields of an AddMailActivity and clears them again.
 * The one-argument constructor searches the activity's window decor view, and the two-argument one
 * searches any given root, looking up each id and casting the view to the field's type. unbind may
 * be called once, after which the activity holds null in every bound field.
 */
package com.drarezo.mail.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.drarezo.mail.R;

import butterknife.internal.Utils;

public class AddMailActivity_ViewBinding implements Unbinder {
  public AddMailActivity target;

  @UiThread
  public AddMailActivity_ViewBinding(AddMailActivity target) {
    // The decor view is the whole window tree, so every id below must exist in the layout the
    // activity has already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddMailActivity_ViewBinding(AddMailActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException naming the quoted field when the
    // id is absent or the view is of another class, so a layout change fails here at once rather
    // than as a later null.
    target.usernameET = Utils.findRequiredViewAsType(source, R.id.login_username_et, "field 'usernameET'", TextInputEditText.class);
    target.passwordET = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'passwordET'", TextInputEditText.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login, "field 'loginBtn'", Button.class);
    target.userClearBtn = Utils.findRequiredViewAsType(source, R.id.login_user_clear, "field 'userClearBtn'", ImageButton.class);
    target.pwdClearBtn = Utils.findRequiredViewAsType(source, R.id.login_pwd_clear, "field 'pwdClearBtn'", ImageButton.class);
    target.pwdShowBtn = Utils.findRequiredViewAsType(source, R.id.login_pwd_show, "field 'pwdShowBtn'", ImageButton.class);
    target.configDropDown = Utils.findRequiredViewAsType(source, R.id.config_drop_down, "field 'configDropDown'", ImageView.class);
    target.curConfigName = Utils.findRequiredViewAsType(source, R.id.cur_config_name, "field 'curConfigName'", TextView.class);
    // Bound without a type check, so any View type fits this id.
    target.config_selector = Utils.findRequiredView(source, R.id.config_selector, "field 'config_selector'");
    target.mLlOtherMailLay = Utils.findRequiredViewAsType(source, R.id.ll_other_mail_lay, "field 'mLlOtherMailLay'", LinearLayout.class);
    target.mAccountRecyclerView = Utils.findRequiredViewAsType(source, R.id.account_list, "field 'mAccountRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameET = null;
    target.passwordET = null;
    target.loginBtn = null;
    target.userClearBtn = null;
    target.pwdClearBtn = null;
    target.pwdShowBtn = null;
    target.configDropDown = null;
    target.curConfigName = null;
    target.config_selector = null;
    target.mLlOtherMailLay = null;
    target.mAccountRecyclerView = null;
  }
}
