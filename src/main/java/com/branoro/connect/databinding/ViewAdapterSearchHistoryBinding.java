/*
 * Wraps a layout whose root is a single TextView for a search history row. The inflate overloads
 * inflate the layout and call bind, which checks for null and casts the root.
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

import java.util.Objects;

public final class ViewAdapterSearchHistoryBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  /**
   * Only the root is held; unlike the footer and result-header bindings there is no second field
   * aliasing it.
   */
  public ViewAdapterSearchHistoryBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdapterSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_adapter_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterSearchHistoryBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is rootView.
    Objects.requireNonNull(rootView, "rootView");

    // A layout whose top element is not a TextView throws ClassCastException here.
    return new ViewAdapterSearchHistoryBinding((TextView) rootView);
  }
}
