/*
 * Binds the contact group empty-state layout: a RelativeLayout root with one text view. bind
 * checks for that text view and stores the root twice, as rootView and as root.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewContactGroupNoDataBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView emptyTv;

  /**
   * Same object as rootView, since bind assigns the cast root to both.
   */
  @NonNull
  public final RelativeLayout root;

  public ViewContactGroupNoDataBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView emptyTv, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.emptyTv = emptyTv;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContactGroupNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContactGroupNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns this layout's root, not parent, so bind gets
    // the view it expects.
    View root = inflater.inflate(R.layout.view_contact_group_no_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContactGroupNoDataBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that when the block is left early the exception
    // below can name the missing view.
    int id;
    missingId: {
      id = R.id.empty_tv;
      TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      // The root view is taken by cast, not by id lookup. A root that is not a RelativeLayout
      // makes this throw a ClassCastException.
      RelativeLayout root = (RelativeLayout) rootView;

      return new ViewContactGroupNoDataBinding((RelativeLayout) rootView, emptyTv, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
