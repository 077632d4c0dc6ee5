/*
 * Wraps view_adapter_app_placeholder and exposes only its root SquareLayout, so binding never
 * depends on child ids.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;
import com.branoro.widget.SquareLayout;

public final class ViewAdapterAppPlaceholderBinding implements ViewBinding {
  @NonNull
  public final SquareLayout rootView;

  public ViewAdapterAppPlaceholderBinding(@NonNull SquareLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SquareLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdapterAppPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterAppPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the binding decides about attaching. A true attachToParent needs a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.view_adapter_app_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterAppPlaceholderBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check throws a NullPointerException naming
    // rootView before the cast. The cast then requires a SquareLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewAdapterAppPlaceholderBinding((SquareLayout) rootView);
  }
}
