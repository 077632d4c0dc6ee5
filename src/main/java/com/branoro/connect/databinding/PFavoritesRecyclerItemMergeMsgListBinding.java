/*
 * Binds the p_favorites_recycler_item_merge_msg_list layout, which has its own LinearLayout root.
 * The holder exposes the ConstraintLayout under R.id.container and the TextViews under R.id.date
 * and R.id.source. Unlike the merge-based favorites bindings, inflate creates a standalone root
 * and attaches it only when attachToParent is true. bind resolves the three ids in the order
 * container, date, source and throws NullPointerException naming the first one missing.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the p_favorites_recycler_item_merge_msg_list layout.
 */
public final class PFavoritesRecyclerItemMergeMsgListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView source;

  public PFavoritesRecyclerItemMergeMsgListBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView date, @NonNull TextView source) {
    this.rootView = rootView;
    this.container = container;
    this.date = date;
    this.source = source;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PFavoritesRecyclerItemMergeMsgListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's XML layout params are dropped and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PFavoritesRecyclerItemMergeMsgListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true, the root joins parent
    // through addView instead.
    View root = inflater.inflate(R.layout.p_favorites_recycler_item_merge_msg_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PFavoritesRecyclerItemMergeMsgListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is stored before its lookup, so a missing date, for instance, leaves id as
      // R.id.date for the error message.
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

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new PFavoritesRecyclerItemMergeMsgListBinding((LinearLayout) rootView, container, date,
          source);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
