/*
 * Binds the sn_view_placeholder_footer layout, whose root is itself a Space with no child views to
 * bind, so bind only checks for null and casts.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.branoro.serviceno.R;

public final class SnViewPlaceholderFooterBinding implements ViewBinding {
  @NonNull
  public final Space rootView;

  public SnViewPlaceholderFooterBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static SnViewPlaceholderFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnViewPlaceholderFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sn_view_placeholder_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnViewPlaceholderFooterBinding bind(@NonNull View rootView) {
    // An explicit check takes the place of the child-id lookup used by bindings with children; a
    // null root yields a NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Space makes this cast throw ClassCastException.
    return new SnViewPlaceholderFooterBinding((Space) rootView);
  }
}
