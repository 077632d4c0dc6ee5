/*
 * Wraps a layout whose root is itself an OrgSearchCategoryHeaderView, so there are no child views
 * to look up. The inflate overloads inflate the layout and pass the root to bind, which only
 * checks for null and casts.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;
import com.branoro.widget.OrgSearchCategoryHeaderView;

import java.util.Objects;

public final class ViewAdapterSearchCategoryHeaderBinding implements ViewBinding {
  @NonNull
  public final OrgSearchCategoryHeaderView rootView;

  public ViewAdapterSearchCategoryHeaderBinding(@NonNull OrgSearchCategoryHeaderView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public OrgSearchCategoryHeaderView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdapterSearchCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterSearchCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_adapter_search_category_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterSearchCategoryHeaderBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is rootView.
    Objects.requireNonNull(rootView, "rootView");

    // The layout's top element must be an OrgSearchCategoryHeaderView or a subclass, or this cast
    // throws ClassCastException.
    return new ViewAdapterSearchCategoryHeaderBinding((OrgSearchCategoryHeaderView) rootView);
  }
}
