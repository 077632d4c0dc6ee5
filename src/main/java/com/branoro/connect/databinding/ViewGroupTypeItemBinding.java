/*
 * Binds a row from R.layout.view_group_type_item. inflate builds the row, and bind finds the
 * handle, icon, subtitle and title views under the root by ID, throwing on the first one that is
 * missing and naming it. The layout field is the root itself, so layout and rootView refer to the
 * same object.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewGroupTypeItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView handle;

  @NonNull
  public final ImageView icon;

  /**
   * Same object as rootView; bind sets it by casting the root rather than by an ID lookup.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  public ViewGroupTypeItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView handle,
      @NonNull ImageView icon, @NonNull RelativeLayout layout, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.handle = handle;
    this.icon = icon;
    this.layout = layout;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the row root; it is added to parent below if
    // requested.
    View root = inflater.inflate(R.layout.view_group_type_item, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupTypeItemBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so the exception can name the one that failed.
    int id;
    missingId: {
      id = R.id.group_type_item_handle;
      ImageView handle = ViewBindings.findChildViewById(rootView, R.id.group_type_item_handle);
      if (handle == null) {
        break missingId;
      }

      id = R.id.group_type_item_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, R.id.group_type_item_icon);
      if (icon == null) {
        break missingId;
      }

      // No ID is set for this step because a cast cannot fail on a missing view; a root of the
      // wrong type throws ClassCastException here, after handle and icon were found but before
      // subtitle and title are checked.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.group_type_item_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView,
          R.id.group_type_item_subtitle);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.group_type_item_title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.group_type_item_title);
      if (title == null) {
        break missingId;
      }

      return new ViewGroupTypeItemBinding((RelativeLayout) rootView, handle, icon, layout, subtitle,
          title);
    }
    // Reached only through a break; turns the failing ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
