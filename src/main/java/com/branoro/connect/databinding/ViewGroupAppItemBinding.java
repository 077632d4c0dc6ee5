/*
 * Binds the group app list row, rooted in a RelativeLayout, to its arrow and icon images, title,
 * subtitle and handle texts, and the layout around the handle. inflate loads the layout without
 * letting the inflater attach it, attaches it only on request, then calls bind. bind looks up the
 * six children by ID in declaration order and throws at the first one absent, naming its resource.
 * The resulting holder is immutable, with every field non-null.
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

public final class ViewGroupAppItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView groupAppItemArrow;

  @NonNull
  public final TextView groupAppItemHandle;

  /**
   * A separate container from groupAppItemHandle; both are found by their own IDs, and this one
   * must be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout groupAppItemHandleLayout;

  @NonNull
  public final ImageView groupAppItemIcon;

  @NonNull
  public final TextView groupAppItemSubtitle;

  @NonNull
  public final TextView groupAppItemTitle;

  public ViewGroupAppItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView groupAppItemArrow, @NonNull TextView groupAppItemHandle,
      @NonNull RelativeLayout groupAppItemHandleLayout, @NonNull ImageView groupAppItemIcon,
      @NonNull TextView groupAppItemSubtitle, @NonNull TextView groupAppItemTitle) {
    this.rootView = rootView;
    this.groupAppItemArrow = groupAppItemArrow;
    this.groupAppItemHandle = groupAppItemHandle;
    this.groupAppItemHandleLayout = groupAppItemHandleLayout;
    this.groupAppItemIcon = groupAppItemIcon;
    this.groupAppItemSubtitle = groupAppItemSubtitle;
    this.groupAppItemTitle = groupAppItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the RelativeLayout itself, which bind casts; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_group_app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupAppItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The arrow is checked first; e.g. with arrow and title both absent, only
      // group_app_item_arrow is reported.
      id = R.id.group_app_item_arrow;
      ImageView groupAppItemArrow = ViewBindings.findChildViewById(rootView, id);
      if (groupAppItemArrow == null) {
        break missingId;
      }

      id = R.id.group_app_item_handle;
      TextView groupAppItemHandle = ViewBindings.findChildViewById(rootView, id);
      if (groupAppItemHandle == null) {
        break missingId;
      }

      id = R.id.group_app_item_handle_layout;
      // The found view is cast to RelativeLayout on assignment, so a view of another class here
      // throws ClassCastException instead of the missing view error.
      RelativeLayout groupAppItemHandleLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupAppItemHandleLayout == null) {
        break missingId;
      }

      id = R.id.group_app_item_icon;
      ImageView groupAppItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupAppItemIcon == null) {
        break missingId;
      }

      id = R.id.group_app_item_subtitle;
      TextView groupAppItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (groupAppItemSubtitle == null) {
        break missingId;
      }

      id = R.id.group_app_item_title;
      TextView groupAppItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupAppItemTitle == null) {
        break missingId;
      }

      // Casting the root after the lookups means a root of the wrong type is reported only when
      // every child is present.
      return new ViewGroupAppItemBinding((RelativeLayout) rootView, groupAppItemArrow,
          groupAppItemHandle, groupAppItemHandleLayout, groupAppItemIcon, groupAppItemSubtitle,
          groupAppItemTitle);
    }
    // Turns the ID left in id by the failed lookup into its "package:id/entry" name, e.g. ending
    // in ":id/group_app_item_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
