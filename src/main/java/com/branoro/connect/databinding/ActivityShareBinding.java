/*
 * Wraps the activity_share layout: a LinearLayout root holding a cancel TextView and two
 * RecyclerViews, one for operate items and one for share items. inflate builds the tree and passes
 * it to bind. bind finds the three children by id in a fixed order and throws a
 * NullPointerException naming the first one that is missing, so a returned binding has all four
 * views set.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the activity_share layout.
 */
public final class ActivityShareBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancelView;

  @NonNull
  public final RecyclerView operateRecyclerView;

  @NonNull
  public final RecyclerView shareRecyclerView;

  /**
   * Plain assignment with no checks; bind is the path that ensures none of the arguments is null.
   */
  public ActivityShareBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelView,
      @NonNull RecyclerView operateRecyclerView, @NonNull RecyclerView shareRecyclerView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.operateRecyclerView = operateRecyclerView;
    this.shareRecyclerView = shareRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to compute layout parameters. Attaching is done by the addView
    // call below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order cancel_view, operate_recycler_view, share_recycler_view. The first
    // null result breaks out with id left pointing at that view, and the remaining ids are not
    // checked.
    missingId: {
      id = R.id.cancel_view;
      TextView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.operate_recycler_view;
      RecyclerView operateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (operateRecyclerView == null) {
        break missingId;
      }

      id = R.id.share_recycler_view;
      RecyclerView shareRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (shareRecyclerView == null) {
        break missingId;
      }

      // Reached only when all three children exist. The cast fails with ClassCastException if the
      // layout's root element is not a LinearLayout.
      return new ActivityShareBinding((LinearLayout) rootView, cancelView, operateRecyclerView,
          shareRecyclerView);
    }
    // Builds the message from the missing view's resource name, for example one ending in
    // id/share_recycler_view when only that last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
