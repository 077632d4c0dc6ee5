/*
 * Binds the group-app activity layout: two RecyclerViews and a NestedScrollView found under a
 * LinearLayout root. inflate creates the tree and calls bind, which resolves the three views by id
 * and fails with the resource name of the first one absent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityGroupAppBinding implements ViewBinding {
  /**
   * The view bind received, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView addedList;

  @NonNull
  public final RecyclerView allList;

  @NonNull
  public final NestedScrollView scrollView;

  public ActivityGroupAppBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView addedList, @NonNull RecyclerView allList,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.addedList = addedList;
    this.allList = allList;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached; no parent supplies layout params.
   */
  @NonNull
  public static ActivityGroupAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, which bind requires; parent still
    // shapes its layout params.
    View root = inflater.inflate(R.layout.activity_group_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupAppBinding bind(@NonNull View rootView) {
    // On the first missing required view, break out and report its id.
    int id;
    // Example: if all_list and scrollview are both missing, id is left at all_list, so the message
    // names all_list and scrollview is never looked up.
    missingId: {
      id = R.id.added_list;
      RecyclerView addedList = ViewBindings.findChildViewById(rootView, id);
      if (addedList == null) {
        break missingId;
      }

      id = R.id.all_list;
      RecyclerView allList = ViewBindings.findChildViewById(rootView, id);
      if (allList == null) {
        break missingId;
      }

      id = R.id.scrollview;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new ActivityGroupAppBinding((LinearLayout) rootView, addedList, allList, scrollView);
    }
    // getResourceName turns the numeric id into its package-qualified name, so the message shows
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
