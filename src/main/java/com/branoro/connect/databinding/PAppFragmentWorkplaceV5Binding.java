/*
 * Binds the p_app_fragment_workplace_v5 layout to a holder with the LinearLayout root and three
 * children. b is the ImageView under R.id.search, c is the SwipeRefreshLayout under
 * R.id.refresh_layout, and d is the CardScaffold under R.id.card_scaffold. The two d overloads
 * inflate the layout and pass its root to bind. bind looks the children up in that order and
 * throws NullPointerException naming the first missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.drarezo.app.card.CardScaffold;

/**
 * Binding for the p_app_fragment_workplace_v5 layout.
 */
public final class PAppFragmentWorkplaceV5Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView b;

  @NonNull
  public final SwipeRefreshLayout c;

  @NonNull
  public final CardScaffold d;

  public PAppFragmentWorkplaceV5Binding(@NonNull LinearLayout rootView, @NonNull ImageView b,
      @NonNull SwipeRefreshLayout c, @NonNull CardScaffold d) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PAppFragmentWorkplaceV5Binding d(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument d with no parent and no attach, so the root's XML layout
    // params are not applied.
    return d(inflater, null, false);
  }

  @NonNull
  public static PAppFragmentWorkplaceV5Binding d(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_app_fragment_workplace_v5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppFragmentWorkplaceV5Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order b, c, d, and id is updated before each one so the throw below
      // names the view that failed.
      id = R.id.search;
      ImageView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.card_scaffold;
      CardScaffold d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new PAppFragmentWorkplaceV5Binding((LinearLayout) rootView, b, c, d);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
