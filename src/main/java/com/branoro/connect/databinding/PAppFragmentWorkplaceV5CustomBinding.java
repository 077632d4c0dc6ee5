/*
 * Binds the p_app_fragment_workplace_v5_custom layout to a holder with its LinearLayout root and
 * two children. b is the SwipeRefreshLayout under R.id.refresh_layout and c is the CardScaffold
 * under R.id.card_scaffold. The d overloads inflate the layout and hand the root to bind, which
 * resolves both children or throws NullPointerException with the missing resource name.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.drarezo.app.card.CardScaffold;

/**
 * Binding for the p_app_fragment_workplace_v5_custom layout.
 */
public final class PAppFragmentWorkplaceV5CustomBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout b;

  @NonNull
  public final CardScaffold c;

  public PAppFragmentWorkplaceV5CustomBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout b, @NonNull CardScaffold c) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PAppFragmentWorkplaceV5CustomBinding d(@NonNull LayoutInflater inflater) {
    return d(inflater, null, false);
  }

  @NonNull
  public static PAppFragmentWorkplaceV5CustomBinding d(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, so the parent only supplies layout
    // params; addView below attaches the view only on request.
    View root = inflater.inflate(R.layout.p_app_fragment_workplace_v5_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppFragmentWorkplaceV5CustomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Records the id first so a null result can be reported by resource name; the refresh layout
      // is checked before the card scaffold.
      id = R.id.refresh_layout;
      SwipeRefreshLayout b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.card_scaffold;
      CardScaffold c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      return new PAppFragmentWorkplaceV5CustomBinding((LinearLayout) rootView, b, c);
    }
    // getResourceName turns the numeric id into its package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
