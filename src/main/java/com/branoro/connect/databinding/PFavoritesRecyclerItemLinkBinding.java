/*
 * Binds the p_favorites_recycler_item_link merge layout into a parent the caller supplies. It
 * exposes the TextView under R.id.description and the ImageViews under R.id.icon and R.id.image.
 * inflate attaches the children to parent and then binds on parent itself, so the holder's root is
 * that parent. bind checks the three ids in the order description, icon, image and throws
 * NullPointerException naming the first one missing.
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
 * Binding for the <merge> p_favorites_recycler_item_link layout.
 */
public final class PFavoritesRecyclerItemLinkBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  public PFavoritesRecyclerItemLinkBinding(@NonNull View rootView, @NonNull TextView description,
      @NonNull ImageView icon, @NonNull ImageView image) {
    this.rootView = rootView;
    this.description = description;
    this.icon = icon;
    this.image = image;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PFavoritesRecyclerItemLinkBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflating, because the merge children must be attached
    // somewhere.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_favorites_recycler_item_link, parent);
    return bind(parent);
  }

  @NonNull
  public static PFavoritesRecyclerItemLinkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The description lookup comes first, so when several views are missing the exception names
      // description.
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new PFavoritesRecyclerItemLinkBinding(rootView, description, icon, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
