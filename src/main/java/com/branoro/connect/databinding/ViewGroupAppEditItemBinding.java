/*
 * Binds the group app edit row, rooted in a FrameLayout, to its delete and drag images, app icon
 * and name text. inflate loads the layout against an optional parent and then calls bind, which
 * finds each child by ID in a fixed order and throws naming the first one missing. The holder is
 * built only when all four children are present, so every field is non-null and final. Code that
 * edits the list reads these fields to set the icon and name and to wire the delete and drag
 * controls.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewGroupAppEditItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView groupAppEditDel;

  @NonNull
  public final ImageView groupAppEditDrag;

  @NonNull
  public final ImageView groupAppEditIcon;

  @NonNull
  public final TextView groupAppEditName;

  public ViewGroupAppEditItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView groupAppEditDel, @NonNull ImageView groupAppEditDrag,
      @NonNull ImageView groupAppEditIcon, @NonNull TextView groupAppEditName) {
    this.rootView = rootView;
    this.groupAppEditDel = groupAppEditDel;
    this.groupAppEditDrag = groupAppEditDrag;
    this.groupAppEditIcon = groupAppEditIcon;
    this.groupAppEditName = groupAppEditName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupAppEditItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupAppEditItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done with addView instead of by the inflater, so the value passed to bind is
    // always the FrameLayout root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_group_app_edit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupAppEditItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookup order is delete, drag, icon, name; e.g. with drag and name both absent, only
      // group_app_edit_drag is reported.
      id = R.id.group_app_edit_del;
      // A view of another class under this ID fails with ClassCastException on assignment, not
      // with the missing view message.
      ImageView groupAppEditDel = ViewBindings.findChildViewById(rootView, id);
      if (groupAppEditDel == null) {
        break missingId;
      }

      id = R.id.group_app_edit_drag;
      ImageView groupAppEditDrag = ViewBindings.findChildViewById(rootView, id);
      if (groupAppEditDrag == null) {
        break missingId;
      }

      id = R.id.group_app_edit_icon;
      ImageView groupAppEditIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupAppEditIcon == null) {
        break missingId;
      }

      id = R.id.group_app_edit_name;
      TextView groupAppEditName = ViewBindings.findChildViewById(rootView, id);
      if (groupAppEditName == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a non-FrameLayout root is caught only once every
      // child has been found.
      return new ViewGroupAppEditItemBinding((FrameLayout) rootView, groupAppEditDel,
          groupAppEditDrag, groupAppEditIcon, groupAppEditName);
    }
    // Converts the ID of the failed lookup into its "package:id/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
