/*
 * Binds activity_group_type: a ScrollView root and three LinearLayouts found by id. inflate
 * creates the tree and calls bind. bind checks the three ids in order, stops at the first missing
 * one and names it in a NullPointerException.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityGroupTypeBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final LinearLayout customLayout;

  @NonNull
  public final LinearLayout customContentLayout;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * Assigns the views unchecked; bind is what guarantees each one is non-null before this runs.
   */
  public ActivityGroupTypeBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout customLayout, @NonNull LinearLayout customContentLayout,
      @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.customLayout = customLayout;
    this.customContentLayout = customContentLayout;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root's layout params are not resolved against any container
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater returns the layout root itself; the addView below
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupTypeBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.group_type_custom;
      LinearLayout customLayout = ViewBindings.findChildViewById(rootView, id);
      if (customLayout == null) {
        break missingId;
      }

      id = R.id.group_type_custom_content;
      LinearLayout customContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (customContentLayout == null) {
        break missingId;
      }

      // Lookup order matters only for reporting. If both custom views exist but this one does not,
      // the message carries group_type_top_layout's resource name.
      id = R.id.group_type_top_layout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView.
      return new ActivityGroupTypeBinding((ScrollView) rootView, customLayout, customContentLayout,
          topLayout);
    }
    // getResourceName converts the failed id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
