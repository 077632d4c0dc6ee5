/*
 * Collects typed references to the five required views of the group-app search activity layout,
 * among them a McSearchView, under a LinearLayout root. inflate builds the tree and hands the root
 * to bind. bind resolves the views by id in the order all_list, container, empty_view, ext_layout,
 * search_view, then either returns the holder or throws naming the first absent one.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McSearchView;
import com.branoro.connect.R;

public final class ActivityGroupAppSearchBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView allList;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final NestedScrollView extLayout;

  @NonNull
  public final McSearchView searchView;

  public ActivityGroupAppSearchBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView allList, @NonNull RelativeLayout container,
      @NonNull TextView emptyView, @NonNull NestedScrollView extLayout,
      @NonNull McSearchView searchView) {
    this.rootView = rootView;
    this.allList = allList;
    this.container = container;
    this.emptyView = emptyView;
    this.extLayout = extLayout;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Null parent and no attach: the root is returned on its own.
   */
  @NonNull
  public static ActivityGroupAppSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupAppSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the result the layout root rather than parent; any attaching is left to
    // addView.
    View root = inflater.inflate(R.layout.activity_group_app_search, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupAppSearchBinding bind(@NonNull View rootView) {
    // On the first missing required view, break out and report its id.
    int id;
    // Because id is reassigned right before each lookup, its value after a break marks the failed
    // lookup exactly; views after it are never searched for.
    missingId: {
      id = R.id.all_list;
      RecyclerView allList = ViewBindings.findChildViewById(rootView, id);
      if (allList == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.ext_layout;
      NestedScrollView extLayout = ViewBindings.findChildViewById(rootView, id);
      if (extLayout == null) {
        break missingId;
      }

      id = R.id.search_view;
      // The found view takes its type from this assignment, so a view of another class under this
      // id throws ClassCastException here.
      McSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      return new ActivityGroupAppSearchBinding((LinearLayout) rootView, allList, container,
          emptyView, extLayout, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
