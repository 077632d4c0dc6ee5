/*
 * Binds the groups fragment layout, a FrameLayout whose one required child is the group list;
 * inflate feeds new trees into bind, which throws a NullPointerException naming group_list if that
 * child cannot be found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PContactsFragmentGroupsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView groupList;

  public PContactsFragmentGroupsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView groupList) {
    this.rootView = rootView;
    this.groupList = groupList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsFragmentGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsFragmentGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only, so bind receives the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.p_contacts_fragment_groups, parent, false);
    if (attachToParent) {
      // Assumes parent is non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsFragmentGroupsBinding bind(@NonNull View rootView) {
    // Only one lookup exists, so on failure this is group_list.
    int id;
    missingId: {
      id = R.id.group_list;
      RecyclerView groupList = (RecyclerView) ViewBindings.findChildViewById(rootView,
          R.id.group_list);
      if (groupList == null) {
        break missingId;
      }

      // Casting fails unless the layout's root is a FrameLayout.
      return new PContactsFragmentGroupsBinding((FrameLayout) rootView, groupList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
