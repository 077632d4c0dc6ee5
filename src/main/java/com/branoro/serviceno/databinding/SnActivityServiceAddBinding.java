/*
 * Binds the service-add screen's FrameLayout root, which holds an McEmptyLayout, a
 * SmartRefreshLayout and a RecyclerView, to typed fields. bind looks these up by empty_layout,
 * pull_refresh_layout and recycle_view, in that order, and throws on the first one missing.
 * pullRefreshContainer is not a separate view but the root itself, exposed under its layout id.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McEmptyLayout;
import com.branoro.serviceno.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class SnActivityServiceAddBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final McEmptyLayout emptyLayout;

  @NonNull
  public final FrameLayout pullRefreshContainer;

  @NonNull
  public final SmartRefreshLayout pullRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  public SnActivityServiceAddBinding(@NonNull FrameLayout rootView,
      @NonNull McEmptyLayout emptyLayout, @NonNull FrameLayout pullRefreshContainer,
      @NonNull SmartRefreshLayout pullRefreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.pullRefreshContainer = pullRefreshContainer;
    this.pullRefreshLayout = pullRefreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnActivityServiceAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnActivityServiceAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation; attaching is left to the addView
    // call below.
    View root = inflater.inflate(R.layout.sn_activity_service_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnActivityServiceAddBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_layout;
      McEmptyLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A root that is not a FrameLayout throws
      // ClassCastException here, after empty_layout has already been found.
      FrameLayout pullRefreshContainer = (FrameLayout) rootView;

      id = R.id.pull_refresh_layout;
      SmartRefreshLayout pullRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new SnActivityServiceAddBinding((FrameLayout) rootView, emptyLayout,
          pullRefreshContainer, pullRefreshLayout, recyclerView);
    }
    // If empty_layout is present but pull_refresh_layout is not, id still equals
    // R.id.pull_refresh_layout, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
