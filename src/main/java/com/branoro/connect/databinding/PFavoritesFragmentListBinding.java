/*
 * Binds the p_favorites_fragment_list layout, whose LinearLayout root holds a refreshable list and
 * a bottom bar. The refresh container is a SmartRefreshLayout and the list is a
 * ContextMenuRecyclerView. The bottom bar carries delete and forward actions and a select-all
 * checkbox with its label. Both inflate overloads pass the layout's root to bind. bind finds the
 * seven children by ID in a fixed order and throws on the first one missing, so no field of a
 * constructed instance is null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.ContextMenuRecyclerView;
import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * A view binding class for the layout/p_favorites_fragment_list view hierarchy.
 */
public final class PFavoritesFragmentListBinding implements ViewBinding {
  /**
   * Root returned by getRoot; all other fields are views found beneath it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView actionDelete;

  @NonNull
  public final TextView actionForward;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final ContextMenuRecyclerView list;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Paired with selectAllLabel, which is a separate view, so text and check state are reached
   * through two fields.
   */
  @NonNull
  public final McCheckBox selectAll;

  @NonNull
  public final TextView selectAllLabel;

  /**
   * Stores the views unchecked; only bind confirms they exist before calling this.
   */
  public PFavoritesFragmentListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionDelete, @NonNull TextView actionForward,
      @NonNull RelativeLayout bottomBar, @NonNull ContextMenuRecyclerView list,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull McCheckBox selectAll,
      @NonNull TextView selectAllLabel) {
    this.rootView = rootView;
    this.actionDelete = actionDelete;
    this.actionForward = actionForward;
    this.bottomBar = bottomBar;
    this.list = list;
    this.refreshLayout = refreshLayout;
    this.selectAll = selectAll;
    this.selectAllLabel = selectAllLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PFavoritesFragmentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root unattached and without container layout params
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PFavoritesFragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; attaching is done below so bind always
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.p_favorites_fragment_list, parent, false);
    // parent must be non-null when attachToParent is true, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PFavoritesFragmentListBinding bind(@NonNull View rootView) {
    // Keeps the ID of the lookup in progress, so after a break it identifies the view that was not
    // found.
    int id;
    missingId: {
      // The first absent view in this order is the one reported; for example, with action_delete
      // and action_forward present but bottom_bar absent, the message names bottom_bar and the
      // later four are never looked up.
      id = R.id.action_delete;
      TextView actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.action_forward;
      TextView actionForward = ViewBindings.findChildViewById(rootView, id);
      if (actionForward == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.list;
      ContextMenuRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.select_all;
      McCheckBox selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      id = R.id.select_all_label;
      TextView selectAllLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectAllLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new PFavoritesFragmentListBinding((LinearLayout) rootView, actionDelete, actionForward,
          bottomBar, list, refreshLayout, selectAll, selectAllLabel);
    }
    // getResourceName gives the full resource name of the failing ID, which the exception message
    // carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
