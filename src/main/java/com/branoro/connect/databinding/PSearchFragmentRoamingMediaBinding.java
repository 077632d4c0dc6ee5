/*
 * Binds the p_search_fragment_roaming_media layout, whose LinearLayout root holds two ImageViews,
 * a LinearLayout, a RecyclerView and two TextViews. Both inflate overloads route through bind,
 * which resolves the six ids in order and throws on the first one it cannot find. The ids
 * im_filter_clear, im_item_filter, layout_filter_item and tv_item_filter are also bound by
 * PSearchItemFilterBinding under the same field names. Lookups stay scoped to this root, so the
 * two bindings never pick up each other's views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSearchFragmentRoamingMediaBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView filterClear;

  @NonNull
  public final ImageView filterItemIcon;

  @NonNull
  public final LinearLayout filterItemLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView filterItemText;

  @NonNull
  public final TextView typeTips;

  public PSearchFragmentRoamingMediaBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView filterClear, @NonNull ImageView filterItemIcon,
      @NonNull LinearLayout filterItemLayout, @NonNull RecyclerView list,
      @NonNull TextView filterItemText, @NonNull TextView typeTips) {
    this.rootView = rootView;
    this.filterClear = filterClear;
    this.filterItemIcon = filterItemIcon;
    this.filterItemLayout = filterItemLayout;
    this.list = list;
    this.filterItemText = filterItemText;
    this.typeTips = typeTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchFragmentRoamingMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching; layout params from the layout's root
    // element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchFragmentRoamingMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_search_fragment_roaming_media, parent, false);
    if (attachToParent) {
      // Only reached with a non-null parent; a null parent with attachToParent true throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchFragmentRoamingMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing: here
      // im_filter_clear is checked first, so it is named even if later ids are also absent.
      id = R.id.im_filter_clear;
      ImageView filterClear = ViewBindings.findChildViewById(rootView, id);
      if (filterClear == null) {
        break missingId;
      }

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

      // Shares the id list with PSearchFragmentRecordLoaderBinding, but only views under this root
      // are searched.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tv_item_filter;
      TextView filterItemText = ViewBindings.findChildViewById(rootView, id);
      if (filterItemText == null) {
        break missingId;
      }

      id = R.id.tv_type_tips;
      TextView typeTips = ViewBindings.findChildViewById(rootView, id);
      if (typeTips == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other view class fails with ClassCastException
      // after all six lookups succeed.
      return new PSearchFragmentRoamingMediaBinding((LinearLayout) rootView, filterClear,
          filterItemIcon, filterItemLayout, list, filterItemText, typeTips);
    }
    // Example: a root that has every child except tv_type_tips breaks out at the last check, so id
    // is R.id.tv_type_tips and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
