/*
 * Binds the p_search_item_filter layout: a ConstraintLayout root holding two ImageViews, a
 * LinearLayout and two TextViews. The id-to-field mapping for the first four views matches
 * PSearchFragmentRoamingMediaBinding, so code written against either binding finds the same field
 * names. Either inflate overload inflates the layout and passes its root to bind, which checks the
 * five ids in order and throws a NullPointerException naming the first missing one.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSearchItemFilterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView filterClear;

  @NonNull
  public final ImageView filterItemIcon;

  @NonNull
  public final LinearLayout filterItemLayout;

  @NonNull
  public final TextView filterItemText;

  /**
   * Bound from tv_reset_width and held only as a TextView; the binding itself reads no text or
   * size from it.
   */
  @NonNull
  public final TextView resetWidth;

  public PSearchItemFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView filterClear, @NonNull ImageView filterItemIcon,
      @NonNull LinearLayout filterItemLayout, @NonNull TextView filterItemText,
      @NonNull TextView resetWidth) {
    this.rootView = rootView;
    this.filterClear = filterClear;
    this.filterItemIcon = filterItemIcon;
    this.filterItemLayout = filterItemLayout;
    this.filterItemText = filterItemText;
    this.resetWidth = resetWidth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchItemFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching; the caller decides where the root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchItemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent can generate layout params without the root
    // being added twice.
    View root = inflater.inflate(R.layout.p_search_item_filter, parent, false);
    if (attachToParent) {
      // Adding the root after inflation gives the same result as attaching during inflation, while
      // keeping bind's input identical in both branches.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchItemFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.im_filter_clear;
      ImageView filterClear = ViewBindings.findChildViewById(rootView, id);
      if (filterClear == null) {
        break missingId;
      }

      // If this lookup fails, id already holds R.id.im_item_filter, so the message names it and
      // not im_filter_clear.
      id = R.id.im_item_filter;
      ImageView filterItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterItemIcon == null) {
        break missingId;
      }

      id = R.id.layout_filter_item;
      LinearLayout filterItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterItemLayout == null) {
        break missingId;
      }

      id = R.id.tv_item_filter;
      TextView filterItemText = ViewBindings.findChildViewById(rootView, id);
      if (filterItemText == null) {
        break missingId;
      }

      // Last required lookup; any failure before here skips it.
      id = R.id.tv_reset_width;
      TextView resetWidth = ViewBindings.findChildViewById(rootView, id);
      if (resetWidth == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new PSearchItemFilterBinding((ConstraintLayout) rootView, filterClear, filterItemIcon,
          filterItemLayout, filterItemText, resetWidth);
    }
    // getResourceName may itself throw Resources.NotFoundException if id is not a resource known
    // to the root's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
