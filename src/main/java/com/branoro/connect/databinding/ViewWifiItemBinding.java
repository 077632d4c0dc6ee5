/*
 * Binds the view_wifi_item layout, a LinearLayout root holding one TextView with id ssid. The
 * inflate methods and bind all return a binding whose two fields are non-null.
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

import com.branoro.connect.R;

public final class ViewWifiItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView ssid;

  public ViewWifiItemBinding(@NonNull LinearLayout rootView, @NonNull TextView ssid) {
    this.rootView = rootView;
    this.ssid = ssid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWifiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWifiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_wifi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWifiItemBinding bind(@NonNull View rootView) {
    // With a single child, no labelled block or id tracking is needed; the id constant is used
    // directly in both the lookup and the error.
    TextView ssid = ViewBindings.findChildViewById(rootView, R.id.ssid);
    if (ssid == null) {
      // Fails with the resource name of ssid so a layout without that child is reported by name.
      String missingId = rootView.getResources().getResourceName(R.id.ssid);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new ViewWifiItemBinding((LinearLayout) rootView, ssid);
  }
}
