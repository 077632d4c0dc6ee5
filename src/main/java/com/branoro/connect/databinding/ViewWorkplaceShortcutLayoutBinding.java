/*
 * Binds the view_workplace_shortcut_layout layout: a RelativeLayout root containing an ImageView
 * iv_triangle and a RecyclerView. Either inflate method creates the root from that resource and
 * passes it to bind. bind finds both children and constructs the binding, or throws a
 * NullPointerException with the missing child's resource name. The RecyclerView is only exposed
 * here; setting its adapter or layout manager is left to the caller.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewWorkplaceShortcutLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivTriangle;

  @NonNull
  public final RecyclerView recyclerView;

  public ViewWorkplaceShortcutLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivTriangle, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.ivTriangle = ivTriangle;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWorkplaceShortcutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWorkplaceShortcutLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_workplace_shortcut_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWorkplaceShortcutLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // Lookups run in field order, and the first null exits the block with id set to that child.
    missingId: {
      id = R.id.iv_triangle;
      ImageView ivTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangle == null) {
        break missingId;
      }

      // The id constant is recyclerView in camel case, unlike the underscore form of the other
      // ids, and must match the layout exactly.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; any other root type throws ClassCastException after both
      // children were found.
      return new ViewWorkplaceShortcutLayoutBinding((RelativeLayout) rootView, ivTriangle,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
