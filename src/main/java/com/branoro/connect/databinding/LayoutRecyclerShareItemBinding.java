/*
 * Gives typed access to the layout_recycler_share_item layout: a ConstraintLayout root holding an
 * ImageView, icon, and a TextView, name. Either inflate overload builds the tree and calls bind.
 * bind finds icon and then name, and throws if either is missing.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class LayoutRecyclerShareItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  public LayoutRecyclerShareItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView icon,
      @NonNull TextView name) {
    this.root = root;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutRecyclerShareItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Called with a parent and attachToParent false, this returns an unattached root that still gets
   * layout params for that parent, leaving insertion to the caller.
   */
  @NonNull
  public static LayoutRecyclerShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_recycler_share_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecyclerShareItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // name is only searched once icon is found; if both are absent, the message names icon.
      ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
      if (icon != null) {
        TextView name = ViewBindings.findChildViewById(rootView, R.id.name);
        if (name == null) {
          id = R.id.name;
          break missingId;
        }

        // The cast requires the root to be a ConstraintLayout, matching the field type.
        return new LayoutRecyclerShareItemBinding((ConstraintLayout) rootView, icon, name);
      } else {
        id = R.id.icon;
        break missingId;
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
