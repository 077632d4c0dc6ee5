/*
 * Wraps the view_service_list_item_swipe layout, whose root is a SwipeLayout holding a delete
 * TextView. inflate builds the tree and passes the root to bind, which looks up del_tv by ID and
 * reuses the root as swipeLayout.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.serviceno.R;

public final class ViewServiceListItemSwipeBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final TextView delTv;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  public ViewServiceListItemSwipeBinding(@NonNull SwipeLayout rootView, @NonNull TextView delTv,
      @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.delTv = delTv;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewServiceListItemSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewServiceListItemSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the SwipeLayout root rather than the parent. Attaching is
    // done by hand afterwards, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_service_list_item_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewServiceListItemSwipeBinding bind(@NonNull View rootView) {
    // Look up the required child; if it is absent, report the missing ID.
    int id;
    missingId: {
      id = R.id.del_tv;
      TextView delTv = ViewBindings.findChildViewById(rootView, id);
      if (delTv == null) {
        break missingId;
      }

      // The cast happens after del_tv is found, so a missing del_tv is reported first. A root that
      // is not a SwipeLayout then throws ClassCastException.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      return new ViewServiceListItemSwipeBinding((SwipeLayout) rootView, delTv, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
