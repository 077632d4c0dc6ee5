/*
 * Binds the p_person_assistant_setting_activity layout, whose root is a LinearLayout, to its
 * RecyclerView and SwipeRefreshLayout children, looked up by id. inflate creates the tree and
 * hands the root to bind. bind throws a NullPointerException naming the first required id it
 * cannot find.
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

public final class PPersonAssistantSettingActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView personAssistantSettingRecycleView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  public PPersonAssistantSettingActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView personAssistantSettingRecycleView,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.personAssistantSettingRecycleView = personAssistantSettingRecycleView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PPersonAssistantSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PPersonAssistantSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the new root. When attachToParent is true the parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.p_person_assistant_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PPersonAssistantSettingActivityBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported by name.
    int id;
    // The RecyclerView is checked before refresh_layout, so if both are missing only
    // person_assistant_setting_recycle_view is reported.
    missingId: {
      id = R.id.person_assistant_setting_recycle_view;
      RecyclerView personAssistantSettingRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantSettingRecycleView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new PPersonAssistantSettingActivityBinding((LinearLayout) rootView,
          personAssistantSettingRecycleView, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
