/*
 * Binds the view_common_line_margin_left layout, whose only exposed view is its root, to a typed
 * wrapper; inflate creates the view and bind wraps it.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class ViewCommonLineMarginLeftBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public ViewCommonLineMarginLeftBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommonLineMarginLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommonLineMarginLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_common_line_margin_left, parent, false);
    // Attaching here requires a non-null parent; with attachToParent false, the caller must add
    // getRoot to a container itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommonLineMarginLeftBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at run time, so this explicit check throws at once with
    // the argument name rather than returning a binding that wraps null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewCommonLineMarginLeftBinding(rootView);
  }
}
