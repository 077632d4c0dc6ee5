/*
 * Wraps the inflated activity_group_assistant_list layout. It holds typed references to the root
 * LinearLayout, an included sub-layout wrapped in its own binding class, a RecyclerView and a
 * SwipeRefreshLayout. Callers either use one of the two inflate methods, both of which end in
 * bind, or call bind directly on a view that already exists. bind resolves every child before it
 * calls the constructor, so an instance returned by bind has all four fields filled.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityGroupAssistantListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Held as the binding class of the included view with id group_assistant_layout rather than as a
   * plain View, so its own children are reached through this object.
   */
  @NonNull
  public final GroupAssistantLayoutBinding groupAssistantLayout;

  @NonNull
  public final RecyclerView groupAssistantSettingRecycleView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  public ActivityGroupAssistantListBinding(@NonNull LinearLayout rootView,
      @NonNull GroupAssistantLayoutBinding groupAssistantLayout,
      @NonNull RecyclerView groupAssistantSettingRecycleView,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.groupAssistantLayout = groupAssistantLayout;
    this.groupAssistantSettingRecycleView = groupAssistantSettingRecycleView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupAssistantListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false for attaching, so the root is neither attached nor given layout
    // params by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupAssistantListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attachToRoot argument is false even when attaching is requested, so the parent only
    // supplies layout params here and the next step does the add. When attachToParent is true the
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_group_assistant_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupAssistantListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.group_assistant_layout;
      View groupAssistantLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupAssistantLayout == null) {
        break missingId;
      }
      // The included view is wrapped by its own binding class before the recycler view and refresh
      // layout are looked up.
      GroupAssistantLayoutBinding binding_groupAssistantLayout = GroupAssistantLayoutBinding.bind(groupAssistantLayout);

      id = R.id.group_assistant_setting_recycle_view;
      RecyclerView groupAssistantSettingRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (groupAssistantSettingRecycleView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivityGroupAssistantListBinding((LinearLayout) rootView,
          binding_groupAssistantLayout, groupAssistantSettingRecycleView, refreshLayout);
    }
    // Reached only through a break, with id still set to the lookup that returned null. For
    // example, if refresh_layout is absent the message names refresh_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
