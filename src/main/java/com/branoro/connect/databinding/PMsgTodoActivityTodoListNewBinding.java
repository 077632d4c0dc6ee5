/*
 * Wraps the views of p_msg_todo_activity_todo_list_new: a LinearLayout root, a RecyclerView and a
 * SmartRefreshLayout from the imported refresh library. Callers use inflate to create the views,
 * or bind to wrap a root that is already built. Both paths end in bind, which throws if either
 * child id is missing.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for the p_msg_todo_activity_todo_list_new layout.
 */
public final class PMsgTodoActivityTodoListNewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public PMsgTodoActivityTodoListNewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PMsgTodoActivityTodoListNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PMsgTodoActivityTodoListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_msg_todo_activity_todo_list_new, parent, false);
    if (attachToParent) {
      // The root is added with addView after inflation rather than by the inflater, so it joins
      // parent as its last child. Binding happens after attaching, so a lookup failure leaves the
      // view already inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PMsgTodoActivityTodoListNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      // findChildViewById searches the descendants of rootView, not rootView itself, so an id
      // placed on the root element would not be found here.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a LinearLayout. Any other root type throws
      // ClassCastException here rather than the NullPointerException below.
      return new PMsgTodoActivityTodoListNewBinding((LinearLayout) rootView, recyclerView,
          refreshLayout);
    }
    // Worked example: if recycler_view is found but refresh_layout is not, id still holds
    // R.id.refresh_layout. getResourceName turns it into a "package:id/refresh_layout" string,
    // which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
