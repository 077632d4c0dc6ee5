/*
 * Binds the activity_mas_scan_login layout: a LinearLayout root holding two required Buttons,
 * btn_mas_scan_login and btn_mas_scan_login_cancel. bind finds both by id in that order, failing
 * with the resource name of the first missing one, and then casts the root for containerLayout.
 * rootLayout and containerLayout therefore point to the same LinearLayout.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityMasScanLoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Button scanLoginButton;

  @NonNull
  public final Button scanLoginCancelButton;

  @NonNull
  public final LinearLayout containerLayout;

  public ActivityMasScanLoginBinding(@NonNull LinearLayout rootLayout,
      @NonNull Button scanLoginButton, @NonNull Button scanLoginCancelButton,
      @NonNull LinearLayout containerLayout) {
    this.rootLayout = rootLayout;
    this.scanLoginButton = scanLoginButton;
    this.scanLoginCancelButton = scanLoginCancelButton;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityMasScanLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMasScanLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout root, not parent, comes back for bind.
    View root = inflater.inflate(R.layout.activity_mas_scan_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root's type is checked only after both buttons are found, so a wrong root type with a
   * missing button reports the missing id, while a wrong type with both present throws
   * ClassCastException at the cast.
   */
  @NonNull
  public static ActivityMasScanLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btn_mas_scan_login;
      Button scanLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (scanLoginButton == null) {
        break missingId;
      }

      id = R.id.btn_mas_scan_login_cancel;
      Button scanLoginCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (scanLoginCancelButton == null) {
        break missingId;
      }

      LinearLayout containerLayout = (LinearLayout) rootView;

      return new ActivityMasScanLoginBinding((LinearLayout) rootView, scanLoginButton,
          scanLoginCancelButton, containerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
