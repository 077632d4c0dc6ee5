/*
 * Binds the service group layout, rooted in a FrameLayout, to its empty-state view, its expandable
 * sticky-header list and its pull-to-refresh container. inflate builds activity_service_group and
 * hands the root to bind, which looks up the three children by id and throws with the first
 * missing one's resource name instead of returning a partial binding.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McEmptyLayout;
import com.branoro.serviceno.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public final class ActivityServiceGroupBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final McEmptyLayout emptyLayout;

  @NonNull
  public final ExpandableStickyListHeadersListView listView;

  @NonNull
  public final SmartRefreshLayout pullRefreshLayout;

  public ActivityServiceGroupBinding(@NonNull FrameLayout rootView,
      @NonNull McEmptyLayout emptyLayout,
      @NonNull ExpandableStickyListHeadersListView listView,
      @NonNull SmartRefreshLayout pullRefreshLayout) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.listView = listView;
    this.pullRefreshLayout = pullRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the inflater has no container to build layout params from, so
    // the root has none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but not attached so layout params match it; the root is added only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_service_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceGroupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The lookup order decides which id is reported when several are absent: the empty layout
    // first, then the list, then the refresh layout.
    missingId: {
      id = R.id.empty_layout;
      McEmptyLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.list_view;
      ExpandableStickyListHeadersListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.pull_refresh_layout;
      SmartRefreshLayout pullRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new ActivityServiceGroupBinding((FrameLayout) rootView, emptyLayout, listView,
          pullRefreshLayout);
    }
    // Reached only through a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
