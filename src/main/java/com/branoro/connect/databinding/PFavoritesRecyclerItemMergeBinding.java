/*
 * Binds the p_favorites_recycler_item_merge merge layout by adding its children into the given
 * parent, and exposes the ImageView under R.id.icon. inflate binds on parent after attaching, so
 * getRoot returns that parent. bind throws NullPointerException with the resource name when the
 * icon is missing.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

import java.util.Objects;

/**
 * Binding for the <merge> p_favorites_recycler_item_merge layout.
 */
public final class PFavoritesRecyclerItemMergeBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView icon;

  public PFavoritesRecyclerItemMergeBinding(@NonNull View rootView, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PFavoritesRecyclerItemMergeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent, which a merge layout requires.
    inflater.inflate(R.layout.p_favorites_recycler_item_merge, parent);
    return bind(parent);
  }

  @NonNull
  public static PFavoritesRecyclerItemMergeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Any view with R.id.icon under rootView satisfies this lookup, including one not from this
      // layout if the parent already holds such a view.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new PFavoritesRecyclerItemMergeBinding(rootView, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
