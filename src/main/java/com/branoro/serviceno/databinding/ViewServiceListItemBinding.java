/*
 * Wraps the view_service_list_item layout: a LinearLayout root holding a subscribe button, a count
 * text, an icon image inside a RelativeLayout, and name and summary texts. inflate builds the tree
 * and defers to bind, which looks up the children by ID in field order, skipping itemLayout, and
 * throws a NullPointerException naming the first one absent. The result keeps every view in final
 * fields.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;

public final class ViewServiceListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button subscribeBtn;

  /**
   * Same object as rootView; bind assigns it from the root rather than from an ID lookup.
   */
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final TextView countTv;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final RelativeLayout iconLayout;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView summaryTv;

  public ViewServiceListItemBinding(@NonNull LinearLayout rootView, @NonNull Button subscribeBtn,
      @NonNull LinearLayout itemLayout, @NonNull TextView countTv, @NonNull ImageView iconIv,
      @NonNull RelativeLayout iconLayout, @NonNull TextView nameTv, @NonNull TextView summaryTv) {
    this.rootView = rootView;
    this.subscribeBtn = subscribeBtn;
    this.itemLayout = itemLayout;
    this.countTv = countTv;
    this.iconIv = iconIv;
    this.iconLayout = iconLayout;
    this.nameTv = nameTv;
    this.summaryTv = summaryTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewServiceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewServiceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the item root rather than the parent, with the parent still
    // supplying layout params. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.view_service_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewServiceListItemBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first miss, report the missing ID.
    int id;
    missingId: {
      id = R.id.btn_subscribe;
      Button subscribeBtn = ViewBindings.findChildViewById(rootView, id);
      if (subscribeBtn == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as the item layout. If the root is not a
      // LinearLayout, this cast throws ClassCastException after the button is found but before any
      // later child is checked.
      LinearLayout itemLayout = (LinearLayout) rootView;

      id = R.id.count_tv;
      TextView countTv = ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      RelativeLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.summary_tv;
      TextView summaryTv = ViewBindings.findChildViewById(rootView, id);
      if (summaryTv == null) {
        break missingId;
      }

      return new ViewServiceListItemBinding((LinearLayout) rootView, subscribeBtn, itemLayout,
          countTv, iconIv, iconLayout, nameTv, summaryTv);
    }
    // Reached only through a break, with id naming the lookup that failed. For example, it is
    // R.id.icon_layout when the button, count and icon were found but the RelativeLayout was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
