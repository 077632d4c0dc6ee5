/*
 * Binds the p_favorites_recycler_item_txt merge layout into a parent the caller supplies, exposing
 * the TextView under R.id.description. inflate attaches the layout's children to parent and binds
 * on parent itself. bind throws NullPointerException with the id's resource name if the TextView
 * is missing.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

import java.util.Objects;

/**
 * Binding for the <merge> p_favorites_recycler_item_txt layout.
 */
public final class PFavoritesRecyclerItemTxtBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView description;

  public PFavoritesRecyclerItemTxtBinding(@NonNull View rootView, @NonNull TextView description) {
    this.rootView = rootView;
    this.description = description;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PFavoritesRecyclerItemTxtBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message parent, because a merge layout has no root to inflate without
    // one.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_favorites_recycler_item_txt, parent);
    return bind(parent);
  }

  @NonNull
  public static PFavoritesRecyclerItemTxtBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.description;
      // Searches below rootView, so when the parent is shared, any descendant carrying
      // R.id.description matches.
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      return new PFavoritesRecyclerItemTxtBinding(rootView, description);
    }
    // Only reached when the description lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
