/*
 * Binds the p_app_center_activity layout to typed fields: a CoordinatorLayout root and eight views
 * below it, among them two RecyclerViews, an AppBarLayout, a TabLayout, an McEmptyLayout and a
 * TextView. The inflate overloads build the tree and delegate to bind, which runs eight lookups in
 * a fixed order and stops at the first missing id. A returned instance therefore holds every view
 * non-null, and later code reads the fields instead of calling findViewById.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.connect.R;

public final class PAppCenterActivityBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView allList;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final McEmptyLayout emptyLayout;

  @NonNull
  public final RecyclerView favList;

  @NonNull
  public final AppCompatImageView moreBtn;

  @NonNull
  public final RelativeLayout moreRl;

  @NonNull
  public final TextView searchBarTv;

  @NonNull
  public final TabLayout tabLayout;

  public PAppCenterActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView allList, @NonNull AppBarLayout appBarLayout,
      @NonNull McEmptyLayout emptyLayout, @NonNull RecyclerView favList,
      @NonNull AppCompatImageView moreBtn, @NonNull RelativeLayout moreRl,
      @NonNull TextView searchBarTv, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.allList = allList;
    this.appBarLayout = appBarLayout;
    this.emptyLayout = emptyLayout;
    this.favList = favList;
    this.moreBtn = moreBtn;
    this.moreRl = moreRl;
    this.searchBarTv = searchBarTv;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PAppCenterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's XML layout params are not applied;
    // the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppCenterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_app_center_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppCenterActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores the id before looking it up, so when a lookup fails the id variable still
    // names that view for the message after the block.
    missingId: {
      id = R.id.all_list;
      RecyclerView allList = ViewBindings.findChildViewById(rootView, id);
      if (allList == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      // The type McEmptyLayout is taken from the generic return of findChildViewById. A view of
      // another class under empty_layout fails with ClassCastException at this assignment, not
      // with the missing-view message.
      McEmptyLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.fav_list;
      RecyclerView favList = ViewBindings.findChildViewById(rootView, id);
      if (favList == null) {
        break missingId;
      }

      id = R.id.more_btn;
      AppCompatImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.more_rl;
      RelativeLayout moreRl = ViewBindings.findChildViewById(rootView, id);
      if (moreRl == null) {
        break missingId;
      }

      id = R.id.search_bar_tv;
      TextView searchBarTv = ViewBindings.findChildViewById(rootView, id);
      if (searchBarTv == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // All eight views were found. The argument order must match the parameter order, since two
      // RecyclerViews share a type and swapping allList and favList would still compile.
      return new PAppCenterActivityBinding((CoordinatorLayout) rootView, allList, appBarLayout,
          emptyLayout, favList, moreBtn, moreRl, searchBarTv, tabLayout);
    }
    // With several ids missing, only the first in lookup order is named, so all_list is reported
    // before the others.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
