/*
 * Binds the activity_setting_lock layout to six typed children under a LinearLayout root. These
 * are a LinearLayout named ll_setting_face, four SettingOptionView rows and a TextView named
 * tv_protocol. Both inflate methods lead to bind, and bind checks each ID in sequence. The first
 * one not found aborts with a NullPointerException naming it. The instance only holds references
 * and keeps no other state.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.SettingOptionView;
import com.branoro.connect.R;

public final class ActivitySettingLockBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind requires the view it receives to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSettingFace;

  @NonNull
  public final SettingOptionView settingFace;

  @NonNull
  public final SettingOptionView settingFingerprint;

  @NonNull
  public final SettingOptionView settingLock;

  @NonNull
  public final SettingOptionView settingLockReset;

  @NonNull
  public final TextView tvProtocol;

  /**
   * Called only from bind once all six views are known to exist, so every field is non-null from
   * the start.
   */
  public ActivitySettingLockBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSettingFace, @NonNull SettingOptionView settingFace,
      @NonNull SettingOptionView settingFingerprint, @NonNull SettingOptionView settingLock,
      @NonNull SettingOptionView settingLockReset, @NonNull TextView tvProtocol) {
    this.rootView = rootView;
    this.llSettingFace = llSettingFace;
    this.settingFace = settingFace;
    this.settingFingerprint = settingFingerprint;
    this.settingLock = settingLock;
    this.settingLockReset = settingLockReset;
    this.tvProtocol = tvProtocol;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingLockBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root carries no parent-derived layout params until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here. Attaching happens after inflation, and a true
    // attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.activity_setting_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingLockBinding bind(@NonNull View rootView) {
    // If ll_setting_face is missing, the exception names it even when later IDs are missing too,
    // because checking stops at the first break.
    int id;
    missingId: {
      id = R.id.ll_setting_face;
      LinearLayout llSettingFace = ViewBindings.findChildViewById(rootView, id);
      if (llSettingFace == null) {
        break missingId;
      }

      id = R.id.setting_face;
      SettingOptionView settingFace = ViewBindings.findChildViewById(rootView, id);
      if (settingFace == null) {
        break missingId;
      }

      id = R.id.setting_fingerprint;
      SettingOptionView settingFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (settingFingerprint == null) {
        break missingId;
      }

      id = R.id.setting_lock;
      SettingOptionView settingLock = ViewBindings.findChildViewById(rootView, id);
      if (settingLock == null) {
        break missingId;
      }

      id = R.id.setting_lock_reset;
      SettingOptionView settingLockReset = ViewBindings.findChildViewById(rootView, id);
      if (settingLockReset == null) {
        break missingId;
      }

      id = R.id.tv_protocol;
      TextView tvProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvProtocol == null) {
        break missingId;
      }

      // The cast makes the root's type part of the contract: a root that is not a LinearLayout
      // throws ClassCastException here instead of the missing-view error.
      return new ActivitySettingLockBinding((LinearLayout) rootView, llSettingFace, settingFace,
          settingFingerprint, settingLock, settingLockReset, tvProtocol);
    }
    // Only reached by a break, so id holds the single ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
