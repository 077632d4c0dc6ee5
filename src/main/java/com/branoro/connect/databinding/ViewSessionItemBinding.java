/*
 * Wraps view_session_item, whose root is a SwipeLayout holding two included sub-layouts. bind
 * looks up bottom_layout and surface_layout beneath the root and hands each to its own binding
 * class's bind, so the result nests two child bindings. The root is exposed twice, as rootView and
 * swipeLayout, which are the same object.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.connect.R;

public final class ViewSessionItemBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final PSessionSessionItemBottomViewBinding bottomLayout;

  @NonNull
  public final PSessionV5ItemSurfaceViewBinding surfaceLayout;

  @NonNull
  public final SwipeLayout swipeLayout;

  public ViewSessionItemBinding(@NonNull SwipeLayout rootView,
      @NonNull PSessionSessionItemBottomViewBinding bottomLayout,
      @NonNull PSessionV5ItemSurfaceViewBinding surfaceLayout, @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.surfaceLayout = surfaceLayout;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSessionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSessionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent may be null here; it only supplies layout params, and the view is added to it below
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_session_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSessionItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottom_layout;
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      // The child binding is built before surface_layout is even searched, so a missing view
      // inside the bottom sub-layout fails from that class's bind first, ahead of a missing
      // surface_layout.
      PSessionSessionItemBottomViewBinding bottomLayoutBinding = PSessionSessionItemBottomViewBinding.bind(bottomLayout);

      id = R.id.surface_layout;
      View surfaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (surfaceLayout == null) {
        break missingId;
      }
      PSessionV5ItemSurfaceViewBinding surfaceLayoutBinding = PSessionV5ItemSurfaceViewBinding.bind(surfaceLayout);

      // The root itself is the SwipeLayout; a root of another type throws ClassCastException here,
      // after both sub-bindings succeeded.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      return new ViewSessionItemBinding((SwipeLayout) rootView, bottomLayoutBinding, surfaceLayoutBinding,
          swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
