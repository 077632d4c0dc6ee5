/*
 * Holds typed references to the views of the activity_group_name layout: a RelativeLayout root, an
 * ImageButton and a TextInputEditText. Either inflate overload builds the view tree and hands its
 * root to bind. bind looks up each child by id and, if one is absent, throws a
 * NullPointerException naming that id's resource.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.branoro.connect.R;

public final class ActivityGroupNameBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final TextInputEditText nameEdit;

  /**
   * Stores the views exactly as given with no null checks; bind is the path that confirms each
   * view exists before it calls this.
   */
  public ActivityGroupNameBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton clearButton, @NonNull TextInputEditText nameEdit) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.nameEdit = nameEdit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the root take layout params from the parent, and
    // the returned view stays the layout root rather than the parent. Attaching afterwards
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupNameBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.group_name_clear;
      ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.group_name_et;
      TextInputEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a RelativeLayout, even
      // when both children were found.
      return new ActivityGroupNameBinding((RelativeLayout) rootView, clearButton, nameEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
