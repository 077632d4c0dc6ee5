/*
 * Gives typed access to the two children of the p_search_activity_roam_detail layout, a
 * RecyclerView and a SmartRefreshLayout. inflate creates the tree and calls bind. bind finds both
 * ids under the root, or throws a NullPointerException naming the first one that is missing.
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

public final class PSearchActivityRoamDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView detailList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public PSearchActivityRoamDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView detailList, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.detailList = detailList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchActivityRoamDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchActivityRoamDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is added below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.p_search_activity_roam_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchActivityRoamDetailBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // detail_list is checked first, so if both ids are missing the message names detail_list.
      id = R.id.detail_list;
      RecyclerView detailList = ViewBindings.findChildViewById(rootView, id);
      if (detailList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top element is anything else fails
      // here with ClassCastException.
      return new PSearchActivityRoamDetailBinding((LinearLayout) rootView, detailList,
          refreshLayout);
    }
    // id holds whichever of the two lookups failed, because the break happens right after that
    // assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
