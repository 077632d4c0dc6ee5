/*
 * Gives typed access to the p_session_activity_roaming_index layout, nine required views in all: a
 * CoordinatorLayout root holding a ConstraintLayout, a FrameLayout container, five TextView
 * buttons, a search view and a tip TextView. Either inflate overload creates the tree and passes
 * its root to bind. bind searches for the nine ids one after another and stops at the first that
 * yields null. So the error reports only one missing view, even when several are absent. Callers
 * use the final fields and getRoot after a successful bind.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McSearchView;
import com.branoro.connect.R;

public final class PSessionActivityRoamingIndexBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout categoryLayout;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TextView searchDateBtn;

  @NonNull
  public final TextView searchFileBtn;

  @NonNull
  public final TextView searchGroupMemberBtn;

  @NonNull
  public final TextView searchImageBtn;

  @NonNull
  public final TextView searchVideoBtn;

  @NonNull
  public final McSearchView searchView;

  @NonNull
  public final TextView tip;

  /**
   * Takes the root and the nine views in the same order that bind supplies them; no argument is
   * checked here.
   */
  public PSessionActivityRoamingIndexBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout categoryLayout, @NonNull FrameLayout frameContainer,
      @NonNull TextView searchDateBtn, @NonNull TextView searchFileBtn,
      @NonNull TextView searchGroupMemberBtn, @NonNull TextView searchImageBtn,
      @NonNull TextView searchVideoBtn, @NonNull McSearchView searchView, @NonNull TextView tip) {
    this.rootView = rootView;
    this.categoryLayout = categoryLayout;
    this.frameContainer = frameContainer;
    this.searchDateBtn = searchDateBtn;
    this.searchFileBtn = searchFileBtn;
    this.searchGroupMemberBtn = searchGroupMemberBtn;
    this.searchImageBtn = searchImageBtn;
    this.searchVideoBtn = searchVideoBtn;
    this.searchView = searchView;
    this.tip = tip;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionActivityRoamingIndexBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached and without LayoutParams derived from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionActivityRoamingIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root; attachToParent is
    // honoured by the addView below.
    View root = inflater.inflate(R.layout.p_session_activity_roaming_index, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionActivityRoamingIndexBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // Each lookup stores its id first, so the failure path can report exactly which view was
      // missing.
      id = R.id.category_layout;
      ConstraintLayout categoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = R.id.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.search_date_btn;
      TextView searchDateBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchDateBtn == null) {
        break missingId;
      }

      id = R.id.search_file_btn;
      TextView searchFileBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchFileBtn == null) {
        break missingId;
      }

      id = R.id.search_group_member_btn;
      TextView searchGroupMemberBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchGroupMemberBtn == null) {
        break missingId;
      }

      id = R.id.search_image_btn;
      TextView searchImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchImageBtn == null) {
        break missingId;
      }

      id = R.id.search_video_btn;
      TextView searchVideoBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchVideoBtn == null) {
        break missingId;
      }

      id = R.id.search_view;
      McSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout makes this cast throw ClassCastException.
      return new PSessionActivityRoamingIndexBinding((CoordinatorLayout) rootView, categoryLayout,
          frameContainer, searchDateBtn, searchFileBtn, searchGroupMemberBtn, searchImageBtn,
          searchVideoBtn, searchView, tip);
    }
    // If the first eight views resolve but tip does not, id equals the tip id and the message ends
    // with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
