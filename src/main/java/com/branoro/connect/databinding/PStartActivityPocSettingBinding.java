/*
 * Binds the start settings layout: three TextInputEditText fields (a host and two ports) and a
 * McButton under a LinearLayout root. inflate creates the tree and hands it to bind. bind looks up
 * the four ids in order, throws naming the first one missing, and otherwise casts the root and
 * builds the holder.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class PStartActivityPocSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The binding only exposes the input field; reading its text and turning it into a port number
   * is left to callers.
   */
  @NonNull
  public final TextInputEditText loginFilePort;

  @NonNull
  public final TextInputEditText loginHostEt;

  @NonNull
  public final TextInputEditText loginMsgPort;

  /**
   * The field name differs from its layout id, which is setting, so the lookup in bind uses
   * R.id.setting rather than a name derived from this field.
   */
  @NonNull
  public final McButton settingButton;

  public PStartActivityPocSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText loginFilePort, @NonNull TextInputEditText loginHostEt,
      @NonNull TextInputEditText loginMsgPort, @NonNull McButton settingButton) {
    this.rootView = rootView;
    this.loginFilePort = loginFilePort;
    this.loginHostEt = loginHostEt;
    this.loginMsgPort = loginMsgPort;
    this.settingButton = settingButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PStartActivityPocSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root has no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PStartActivityPocSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the root is returned. The addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.p_start_activity_poc_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PStartActivityPocSettingBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // Lookups run host-independent in declaration order. For example, a layout lacking
    // login_host_et and setting fails on login_host_et, because login_file_port is found first and
    // setting is never reached.
    missingId: {
      id = R.id.login_file_port;
      TextInputEditText loginFilePort = ViewBindings.findChildViewById(rootView, id);
      if (loginFilePort == null) {
        break missingId;
      }

      id = R.id.login_host_et;
      TextInputEditText loginHostEt = ViewBindings.findChildViewById(rootView, id);
      if (loginHostEt == null) {
        break missingId;
      }

      id = R.id.login_msg_port;
      TextInputEditText loginMsgPort = ViewBindings.findChildViewById(rootView, id);
      if (loginMsgPort == null) {
        break missingId;
      }

      // Renaming this id in the layout means changing this lookup too, since the field name
      // settingButton does not follow it.
      id = R.id.setting;
      McButton settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four children have been found.
      return new PStartActivityPocSettingBinding((LinearLayout) rootView, loginFilePort,
          loginHostEt, loginMsgPort, settingButton);
    }
    // The leftover id from the failed lookup becomes its resource name in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
