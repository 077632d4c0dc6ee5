/*
 * Wraps the view_common_line_margin_top layout, whose root element is a TextView, so getRoot
 * returns that TextView directly without a cast at call sites.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class ViewCommonLineMarginTopBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public ViewCommonLineMarginTopBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommonLineMarginTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommonLineMarginTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment is done below so the returned view
    // stays the inflated TextView.
    View root = inflater.inflate(R.layout.view_common_line_margin_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommonLineMarginTopBinding bind(@NonNull View rootView) {
    // Checked explicitly because @NonNull is not enforced at run time; the message names the
    // argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view given to bind is not a TextView, so bind
    // accepts only roots of that type.
    return new ViewCommonLineMarginTopBinding((TextView) rootView);
  }
}
