/*
 * Binds the search loading layout, whose root RelativeLayout is the only view exposed. inflate
 * creates it, and bind checks for null and casts without looking up any children.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class ViewSearchLoadingBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  public ViewSearchLoadingBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters during inflation; attachToParent true requires it to
    // be non-null for addView.
    View root = inflater.inflate(R.layout.view_search_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchLoadingBinding bind(@NonNull View rootView) {
    // A null root is rejected by name before the cast; a root of another type throws
    // ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewSearchLoadingBinding((RelativeLayout) rootView);
  }
}
