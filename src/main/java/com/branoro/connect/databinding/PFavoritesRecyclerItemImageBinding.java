/*
 * Binds the p_favorites_recycler_item_image merge layout, whose children are added straight into a
 * parent the caller supplies. The holder's root is that parent, and it holds the ImageViews under
 * R.id.icon and R.id.image. bind finds them in that order and throws NullPointerException naming
 * the first one missing.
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
 * Binding for the <merge> p_favorites_recycler_item_image layout.
 */
public final class PFavoritesRecyclerItemImageBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  public PFavoritesRecyclerItemImageBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull ImageView image) {
    this.rootView = rootView;
    this.icon = icon;
    this.image = image;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PFavoritesRecyclerItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout has no root of its own, so a parent is required; a null parent fails here
    // with the message parent.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent, moving the merge children into it.
    inflater.inflate(R.layout.p_favorites_recycler_item_image, parent);
    return bind(parent);
  }

  @NonNull
  public static PFavoritesRecyclerItemImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      // No cast is applied: rootView stays a plain View because it is whatever parent received the
      // children.
      return new PFavoritesRecyclerItemImageBinding(rootView, icon, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
