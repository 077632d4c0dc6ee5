/*
 * Binds the group-assistant add-list activity layout: a nested GroupAssistantDefaultLayoutBinding
 * for an included view, a RecyclerView and a SwipeRefreshLayout under a LinearLayout root. inflate
 * produces the tree and calls bind. bind finds each view by id, wraps the included one with the
 * nested binding's own bind, and returns the holder or throws naming the first missing id.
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

public final class ActivityGroupAssistantAddListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Not a view but a nested binding built over the view with id assistant_default; its views are
   * reached through it.
   */
  @NonNull
  public final GroupAssistantDefaultLayoutBinding assistantDefault;

  @NonNull
  public final RecyclerView groupAssistantSettingRecycleView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  public ActivityGroupAssistantAddListBinding(@NonNull LinearLayout rootView,
      @NonNull GroupAssistantDefaultLayoutBinding assistantDefault,
      @NonNull RecyclerView groupAssistantSettingRecycleView,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.assistantDefault = assistantDefault;
    this.groupAssistantSettingRecycleView = groupAssistantSettingRecycleView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach.
   */
  @NonNull
  public static ActivityGroupAssistantAddListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupAssistantAddListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root that bind needs, even when attaching is
    // requested.
    View root = inflater.inflate(R.layout.activity_group_assistant_add_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupAssistantAddListBinding bind(@NonNull View rootView) {
    // On the first missing required view, break out and report its id.
    int id;
    missingId: {
      id = R.id.assistant_default;
      // The included view is first found as a plain View, so its presence is checked here before
      // the nested binding is built.
      View assistantDefault = ViewBindings.findChildViewById(rootView, id);
      if (assistantDefault == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups, so any exception it throws leaves this
      // method directly and stops it before group_assistant_setting_recycle_view is searched for.
      GroupAssistantDefaultLayoutBinding binding_assistantDefault = GroupAssistantDefaultLayoutBinding.bind(assistantDefault);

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

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityGroupAssistantAddListBinding((LinearLayout) rootView,
          binding_assistantDefault, groupAssistantSettingRecycleView, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
