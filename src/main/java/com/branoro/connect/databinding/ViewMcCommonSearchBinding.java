/*
 * Binds R.layout.view_mc_common_search: the FrameLayout root, which is reused as the container
 * field, plus an icon and a text view found by ID beneath it. bind checks search_iv before
 * search_tv and throws a NullPointerException naming the first one that is absent; here the text
 * view is a plain TextView, not an edit field.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewMcCommonSearchBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView searchIv;

  @NonNull
  public final TextView searchTv;

  public ViewMcCommonSearchBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView searchIv, @NonNull TextView searchTv) {
    this.rootView = rootView;
    this.container = container;
    this.searchIv = searchIv;
    this.searchTv = searchTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMcCommonSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMcCommonSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the root is added to a non-null parent below only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.view_mc_common_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMcCommonSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a FrameLayout fails with ClassCastException
      // first.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.search_iv;
      // findChildViewById returns the view cast to the variable's type, so a view with this ID
      // that is not an ImageView throws ClassCastException here.
      ImageView searchIv = ViewBindings.findChildViewById(rootView, R.id.search_iv);
      if (searchIv == null) {
        break missingId;
      }

      id = R.id.search_tv;
      TextView searchTv = ViewBindings.findChildViewById(rootView, R.id.search_tv);
      if (searchTv == null) {
        break missingId;
      }

      return new ViewMcCommonSearchBinding((FrameLayout) rootView, container, searchIv, searchTv);
    }
    // Turns the ID that failed into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
