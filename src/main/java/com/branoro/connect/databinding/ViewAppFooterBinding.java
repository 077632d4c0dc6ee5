/*
 * Wraps the footer layout, keeping only its FrameLayout root because no child has to be located.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class ViewAppFooterBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public ViewAppFooterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the footer root itself rather than parent.
    View root = inflater.inflate(R.layout.view_app_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppFooterBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this explicit test is the only check, so a null root
    // is rejected with the message "rootView" before the cast. A root that is not a FrameLayout
    // throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewAppFooterBinding((FrameLayout) rootView);
  }
}
