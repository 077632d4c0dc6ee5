/*
 * Binds the view_group_list_item layout, a SwipeLayout root holding a swipe label and a surface
 * area. bind first finds surface_layout and wraps it in a nested
 * PContactsRecycleItemContactBinding, then finds swipe_tv, and uses the root itself as swipeView.
 * The first ID not found is reported in a NullPointerException.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.connect.R;

public final class ViewGroupListItemBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  /**
   * Holds a nested binding built from the surface_layout view, not that view itself.
   */
  @NonNull
  public final PContactsRecycleItemContactBinding surface;

  /**
   * Same object as rootView, taken from the root by a cast.
   */
  @NonNull
  public final SwipeLayout swipeView;

  @NonNull
  public final TextView swipeTv;

  public ViewGroupListItemBinding(@NonNull SwipeLayout rootView,
      @NonNull PContactsRecycleItemContactBinding surface, @NonNull SwipeLayout swipeView,
      @NonNull TextView swipeTv) {
    this.rootView = rootView;
    this.surface = surface;
    this.swipeView = swipeView;
    this.swipeTv = swipeTv;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the SwipeLayout root instead of parent; adding it to
    // parent is done next, and only when requested.
    View root = inflater.inflate(R.layout.view_group_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupListItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a failed lookup reports its resource name
    int id;
    missingId: {
      id = R.id.surface_layout;
      View surface = ViewBindings.findChildViewById(rootView, id);
      if (surface == null) {
        break missingId;
      }
      // The nested bind runs before swipe_tv is looked up, so any exception it raises comes ahead
      // of a missing swipe_tv report.
      PContactsRecycleItemContactBinding binding_surface = PContactsRecycleItemContactBinding.bind(surface);

      // A root that is not a SwipeLayout fails here with a ClassCastException, after the surface
      // has already been bound.
      SwipeLayout swipeView = (SwipeLayout) rootView;

      id = R.id.swipe_tv;
      TextView swipeTv = ViewBindings.findChildViewById(rootView, id);
      if (swipeTv == null) {
        break missingId;
      }

      return new ViewGroupListItemBinding((SwipeLayout) rootView, binding_surface, swipeView,
          swipeTv);
    }
    // Only reached after a break, with id naming surface_layout or swipe_tv, whichever lookup
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
