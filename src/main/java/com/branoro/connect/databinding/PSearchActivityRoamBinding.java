/*
 * Gives typed access to the views of the p_search_activity_roam layout. inflate creates the tree
 * and hands its root to bind. bind looks up nineteen ids one after another and, once all are
 * found, passes them with the root to the constructor. If any lookup returns null, bind stops at
 * that point and throws a NullPointerException naming the missing id, so no partly filled object
 * is ever returned. Every field is final and set only in the constructor.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.drarezo.widget.McSearchView;
import com.branoro.connect.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Two fields are named differently from their ids: coordinatorLayout is filled from
 * coordinatorlayout and scrollView from sv_view. Renaming an id in the layout therefore means
 * changing the lookup line, not necessarily the field.
 */
public final class PSearchActivityRoamBinding implements ViewBinding {
  /**
   * Filled by casting the view given to bind, so the layout's top element must be a LinearLayout
   * or bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView imBack;

  @NonNull
  public final ImageView itemArrow;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final LinearLayout layoutNoConditionView;

  @NonNull
  public final LinearLayout layoutNoDataView;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final RecyclerView listCondition;

  @NonNull
  public final RecyclerView listData;

  @NonNull
  public final ImageView messageItemIcon;

  @NonNull
  public final TextView messageItemTitle;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView roamData;

  @NonNull
  public final McSearchView searchView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final TextView tvDataEmptyTips;

  @NonNull
  public final TextView tvReset;

  /**
   * Assigns each argument to its field without checks. Only bind guarantees that all nineteen
   * views come from the same root's subtree.
   */
  public PSearchActivityRoamBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ImageView imBack,
      @NonNull ImageView itemArrow, @NonNull LinearLayout itemLayout,
      @NonNull LinearLayout layoutNoConditionView, @NonNull LinearLayout layoutNoDataView,
      @NonNull LinearLayout layoutTitle, @NonNull RecyclerView listCondition,
      @NonNull RecyclerView listData, @NonNull ImageView messageItemIcon,
      @NonNull TextView messageItemTitle, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView roamData, @NonNull McSearchView searchView,
      @NonNull ScrollView scrollView, @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull TextView tvDataEmptyTips, @NonNull TextView tvReset) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinatorLayout = coordinatorLayout;
    this.imBack = imBack;
    this.itemArrow = itemArrow;
    this.itemLayout = itemLayout;
    this.layoutNoConditionView = layoutNoConditionView;
    this.layoutNoDataView = layoutNoDataView;
    this.layoutTitle = layoutTitle;
    this.listCondition = listCondition;
    this.listData = listData;
    this.messageItemIcon = messageItemIcon;
    this.messageItemTitle = messageItemTitle;
    this.refreshLayout = refreshLayout;
    this.roamData = roamData;
    this.searchView = searchView;
    this.scrollView = scrollView;
    this.toolbarLayout = toolbarLayout;
    this.tvDataEmptyTips = tvDataEmptyTips;
    this.tvReset = tvReset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchActivityRoamBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params and stays detached until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchActivityRoamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying the parent while passing false lets the inflater create matching layout params;
    // the add is done separately below.
    View root = inflater.inflate(R.layout.p_search_activity_roam, parent, false);
    // When this is true, parent is used for addView, so it must not be null in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches below rootView for one id. The first null result ends the search, and the
   * exception names that id.
   */
  @NonNull
  public static PSearchActivityRoamBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Breaking out of this label skips the constructor call and falls through to building the
    // error message.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The id is written in lower case while the field uses camel case; the lookup must use the
      // id exactly as the layout declares it.
      id = R.id.coordinatorlayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.im_back;
      ImageView imBack = ViewBindings.findChildViewById(rootView, id);
      if (imBack == null) {
        break missingId;
      }

      id = R.id.item_arrow;
      ImageView itemArrow = ViewBindings.findChildViewById(rootView, id);
      if (itemArrow == null) {
        break missingId;
      }

      id = R.id.item_layout;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.layout_no_condition_view;
      LinearLayout layoutNoConditionView = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoConditionView == null) {
        break missingId;
      }

      id = R.id.layout_no_data_view;
      LinearLayout layoutNoDataView = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoDataView == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.list_condition;
      RecyclerView listCondition = ViewBindings.findChildViewById(rootView, id);
      if (listCondition == null) {
        break missingId;
      }

      id = R.id.list_data;
      RecyclerView listData = ViewBindings.findChildViewById(rootView, id);
      if (listData == null) {
        break missingId;
      }

      id = R.id.message_item_icon;
      ImageView messageItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageItemIcon == null) {
        break missingId;
      }

      id = R.id.message_item_title;
      TextView messageItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageItemTitle == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.roam_data;
      RecyclerView roamData = ViewBindings.findChildViewById(rootView, id);
      if (roamData == null) {
        break missingId;
      }

      id = R.id.search_view;
      McSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Looked up by sv_view but stored as scrollView, typed as a ScrollView.
      id = R.id.sv_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tv_data_empty_tips;
      TextView tvDataEmptyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDataEmptyTips == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      // Reached only if all nineteen lookups succeeded. The order of arguments must match the
      // constructor's parameters, since several share a type and a swap would still compile.
      return new PSearchActivityRoamBinding((LinearLayout) rootView, appBar, coordinatorLayout,
          imBack, itemArrow, itemLayout, layoutNoConditionView, layoutNoDataView, layoutTitle,
          listCondition, listData, messageItemIcon, messageItemTitle, refreshLayout, roamData,
          searchView, scrollView, toolbarLayout, tvDataEmptyTips, tvReset);
    }
    // Converts the failing id into its resource name, for example one ending in id/app_bar if the
    // first lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
