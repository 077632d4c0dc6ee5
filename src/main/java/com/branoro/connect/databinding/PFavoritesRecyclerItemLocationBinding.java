/*
 * Binds the p_favorites_recycler_item_location merge layout into a parent the caller supplies,
 * exposing only the TextView under R.id.name. inflate attaches the children to parent, and bind
 * searches that same parent. bind throws NullPointerException naming the id if the TextView is
 * absent.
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
 * Binding for the <merge> p_favorites_recycler_item_location layout.
 */
public final class PFavoritesRecyclerItemLocationBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView name;

  public PFavoritesRecyclerItemLocationBinding(@NonNull View rootView, @NonNull TextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PFavoritesRecyclerItemLocationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message parent, because a merge layout cannot be inflated
    // without one.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_favorites_recycler_item_location, parent);
    return bind(parent);
  }

  @NonNull
  public static PFavoritesRecyclerItemLocationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // rootView stays an untyped View since it is the parent the children were merged into.
      return new PFavoritesRecyclerItemLocationBinding(rootView, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
