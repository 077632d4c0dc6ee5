/*
 * Provides the views of the layout_show_function_tips layout: a RelativeLayout root and two
 * ImageViews, iv_known and iv_tip. Inflation through either overload ends in bind. bind looks up
 * iv_known, then iv_tip, and gives back a binding only when both are found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class LayoutShowFunctionTipsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView ivKnown;

  @NonNull
  public final ImageView ivTip;

  public LayoutShowFunctionTipsBinding(@NonNull RelativeLayout root, @NonNull ImageView ivKnown,
      @NonNull ImageView ivTip) {
    this.root = root;
    this.ivKnown = ivKnown;
    this.ivTip = ivTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShowFunctionTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent nothing is attached, and the root's layout params from the layout file are
    // not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShowFunctionTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_show_function_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShowFunctionTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A missing iv_known breaks out before iv_tip is searched, so only the first absent view is
      // ever reported.
      ImageView ivKnown = ViewBindings.findChildViewById(rootView, R.id.iv_known);
      if (ivKnown != null) {
        ImageView ivTip = ViewBindings.findChildViewById(rootView, R.id.iv_tip);
        if (ivTip == null) {
          id = R.id.iv_tip;
          break missingId;
        }

        // The cast assumes the root view is a RelativeLayout.
        return new LayoutShowFunctionTipsBinding((RelativeLayout) rootView, ivKnown, ivTip);
      } else {
        id = R.id.iv_known;
        break missingId;
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
