/*
 * Binds a merge layout for a favorites list item that has an icon, a name and a size. inflate adds
 * the layout's children directly into the given parent. bind then looks inside that parent for the
 * ImageView under R.id.icon and the TextViews under R.id.name and R.id.size, in that order. The
 * first missing id ends the lookup with a NullPointerException carrying its resource name.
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

import java.util.Objects;

/**
 * Binding for the <merge> p_favorites_recycler_item_lenovo_netdisk layout.
 */
public final class PFavoritesRecyclerItemLenovoNetdiskBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView size;

  public PFavoritesRecyclerItemLenovoNetdiskBinding(@NonNull View rootView, @NonNull ImageView icon,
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
  public static PFavoritesRecyclerItemLenovoNetdiskBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws NullPointerException with the message parent before inflating, since the merge
    // children need a parent to go into.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_favorites_recycler_item_lenovo_netdisk, parent);
    // bind is called on parent, not on a new root, so getRoot on the result returns the caller's
    // own ViewGroup.
    return bind(parent);
  }

  @NonNull
  public static PFavoritesRecyclerItemLenovoNetdiskBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      return new PFavoritesRecyclerItemLenovoNetdiskBinding(rootView, icon, name, size);
    }
    // id here is the one whose lookup failed; for example, it is R.id.size if icon and name were
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
