/*
 * Wraps the LinearLayout root of the view_private_group_num_layout layout, which binds no
 * children. inflate inflates the layout and passes its root to bind, which wraps it, and getRoot
 * returns it.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

/**
 * Binding for the view_private_group_num_layout layout.
 */
public final class ViewPrivateGroupNumLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public ViewPrivateGroupNumLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPrivateGroupNumLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPrivateGroupNumLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, since inflating with attach set returns the parent. It is
    // added afterwards so bind receives the layout's own root.
    View root = inflater.inflate(R.layout.view_private_group_num_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPrivateGroupNumLayoutBinding bind(@NonNull View rootView) {
    // The null check gives a clear "rootView" message rather than a failure later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout makes this cast throw ClassCastException.
    return new ViewPrivateGroupNumLayoutBinding((LinearLayout) rootView);
  }
}
