/*
 * Binds the p_favorites_recycler_item_richtext merge layout into a given parent and exposes the
 * RichTextView under R.id.rich_text. inflate attaches the children to parent and binds on parent,
 * so getRoot returns it. bind throws NullPointerException with the resource name when the
 * RichTextView is not found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.drarezo.session.widget.RichTextView;

import java.util.Objects;

/**
 * Binding for the <merge> p_favorites_recycler_item_richtext layout.
 */
public final class PFavoritesRecyclerItemRichtextBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final RichTextView richText;

  public PFavoritesRecyclerItemRichtextBinding(@NonNull View rootView,
      @NonNull RichTextView richText) {
    this.rootView = rootView;
    this.richText = richText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PFavoritesRecyclerItemRichtextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected with the message parent because merge content cannot be inflated
    // on its own.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_favorites_recycler_item_richtext, parent);
    return bind(parent);
  }

  @NonNull
  public static PFavoritesRecyclerItemRichtextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rich_text;
      // The generic lookup's result is typed as RichTextView, so a view with this id of another
      // type would fail with ClassCastException.
      RichTextView richText = ViewBindings.findChildViewById(rootView, id);
      if (richText == null) {
        break missingId;
      }

      return new PFavoritesRecyclerItemRichtextBinding(rootView, richText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
