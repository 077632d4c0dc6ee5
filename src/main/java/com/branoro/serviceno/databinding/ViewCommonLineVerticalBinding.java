/*
 * Wraps the view_common_line_vertical layout, which has no child views to bind; the root is kept
 * as a plain View of any type, so bind performs no cast.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.serviceno.R;

public final class ViewCommonLineVerticalBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public ViewCommonLineVerticalBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommonLineVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes null and false, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommonLineVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_common_line_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommonLineVerticalBinding bind(@NonNull View rootView) {
    // The only check bind makes: a null root throws NullPointerException with message rootView,
    // and any non-null View is accepted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewCommonLineVerticalBinding(rootView);
  }
}
