/*
 * Binds the p_favorites_recycler_item_favorites_list layout, whose ConstraintLayout root contains
 * a checkbox, an inner ConstraintLayout container and date and source text views. Both inflate
 * overloads give the layout's root to bind. bind finds the four children by ID in order and throws
 * on the first one absent, so every field of a constructed instance is non-null.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

/**
 * A view binding class for the layout/p_favorites_recycler_item_favorites_list view hierarchy.
 */
public final class PFavoritesRecyclerItemFavoritesListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final McCheckBox checkbox;

  /**
   * A separate ConstraintLayout found under the root, distinct from rootView even though both
   * share the type.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView source;

  /**
   * Assigns the views without checks; bind ensures they exist first.
   */
  public PFavoritesRecyclerItemFavoritesListBinding(@NonNull ConstraintLayout rootView,
      @NonNull McCheckBox checkbox, @NonNull ConstraintLayout container, @NonNull TextView date,
      @NonNull TextView source) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.container = container;
    this.date = date;
    this.source = source;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PFavoritesRecyclerItemFavoritesListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PFavoritesRecyclerItemFavoritesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; when attachToParent is true it must be
    // non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.p_favorites_recycler_item_favorites_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PFavoritesRecyclerItemFavoritesListBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the ID of the missing view.
    int id;
    missingId: {
      // Lookup order decides what is reported: if checkbox and container exist but date does not,
      // the message names date and source is never checked.
      id = R.id.checkbox;
      McCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.source;
      TextView source = ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new PFavoritesRecyclerItemFavoritesListBinding((ConstraintLayout) rootView, checkbox,
          container, date, source);
    }
    // Turns the numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
