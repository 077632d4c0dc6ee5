/*
 * Wraps view_session_shortcut_layout, a CardView root holding an ImageView and a RecyclerView.
 * bind finds iv_triangle and then recyclerView beneath the root and stops at the first absent one
 * with a NullPointerException naming it. Otherwise it casts the root to CardView and stores all
 * three in final fields.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewSessionShortcutLayoutBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageView ivTriangle;

  @NonNull
  public final RecyclerView recyclerView;

  public ViewSessionShortcutLayoutBinding(@NonNull CardView rootView,
      @NonNull ImageView ivTriangle, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.ivTriangle = ivTriangle;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSessionShortcutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSessionShortcutLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent the inflated card still gets that parent's layout params even when
    // not attached; attaching happens only through the addView below.
    View root = inflater.inflate(R.layout.view_session_shortcut_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSessionShortcutLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_triangle;
      ImageView ivTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangle == null) {
        break missingId;
      }

      // Reached only after iv_triangle was found. If both are absent, the error names iv_triangle,
      // since id is reassigned just before each lookup.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The CardView cast comes after both lookups, so a wrongly typed root surfaces as
      // ClassCastException only when both children exist.
      return new ViewSessionShortcutLayoutBinding((CardView) rootView, ivTriangle, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
