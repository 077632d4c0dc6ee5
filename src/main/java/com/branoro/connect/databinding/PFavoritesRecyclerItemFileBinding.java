/*
 * Binds the p_favorites_recycler_item_file layout, an icon with name and size text views, by
 * inflating it directly into a required parent; the parent then becomes the binding's root, and
 * bind searches it for the three children.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * A view binding class for the layout/p_favorites_recycler_item_file view hierarchy.
 */
public final class PFavoritesRecyclerItemFileBinding implements ViewBinding {
  /**
   * The parent passed to inflate, or the view given to bind; not a view created from the layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView size;

  public PFavoritesRecyclerItemFileBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull TextView name, @NonNull TextView size) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.size = size;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PFavoritesRecyclerItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // There is no parent-less overload, because the layout's views are always added to an existing
    // container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent, so bind is given parent and searches it for icon,
    // name and size.
    inflater.inflate(R.layout.p_favorites_recycler_item_file, parent);
    return bind(parent);
  }

  @NonNull
  public static PFavoritesRecyclerItemFileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked in this order; if icon is found but name is not, the exception names name and size
      // is skipped.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      return new PFavoritesRecyclerItemFileBinding(rootView, icon, name, size);
    }
    // Reached only through a break; converts the failing ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
