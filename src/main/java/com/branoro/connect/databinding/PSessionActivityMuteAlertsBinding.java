/*
 * Binds the p_session_activity_mute_alerts layout, a ConstraintLayout root holding an image, a
 * SettingOptionView and a text view, each required. inflate creates the views and defers to bind.
 * bind resolves the ids in the order alert_icon, option_mute_alerts, pc_login and throws on the
 * first one it does not find.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.SettingOptionView;
import com.branoro.connect.R;

public final class PSessionActivityMuteAlertsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView alertIcon;

  @NonNull
  public final SettingOptionView optionMuteAlerts;

  @NonNull
  public final AppCompatTextView pcLogin;

  /**
   * Accepts the views as they are; only bind checks them, so code that calls this directly must
   * supply non-null views itself.
   */
  public PSessionActivityMuteAlertsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView alertIcon, @NonNull SettingOptionView optionMuteAlerts,
      @NonNull AppCompatTextView pcLogin) {
    this.rootView = rootView;
    this.alertIcon = alertIcon;
    this.optionMuteAlerts = optionMuteAlerts;
    this.pcLogin = pcLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionActivityMuteAlertsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no LayoutParams derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionActivityMuteAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_session_activity_mute_alerts, parent, false);
    // Adding the root here, rather than through inflate's own attach flag, keeps the returned view
    // the inflated root in both cases; parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionActivityMuteAlertsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      id = R.id.alert_icon;
      AppCompatImageView alertIcon = ViewBindings.findChildViewById(rootView, id);
      if (alertIcon == null) {
        break missingId;
      }

      id = R.id.option_mute_alerts;
      SettingOptionView optionMuteAlerts = ViewBindings.findChildViewById(rootView, id);
      if (optionMuteAlerts == null) {
        break missingId;
      }

      id = R.id.pc_login;
      AppCompatTextView pcLogin = ViewBindings.findChildViewById(rootView, id);
      if (pcLogin == null) {
        break missingId;
      }

      // Throws ClassCastException when the root passed to bind is not a ConstraintLayout.
      return new PSessionActivityMuteAlertsBinding((ConstraintLayout) rootView, alertIcon,
          optionMuteAlerts, pcLogin);
    }
    // Reached only through a break. If alert_icon resolves but option_mute_alerts does not, id is
    // option_mute_alerts and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
