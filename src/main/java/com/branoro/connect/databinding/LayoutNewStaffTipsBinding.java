/*
 * Wraps the layout_new_staff_tips layout, exposing its RelativeLayout root and two ImageViews,
 * iv_known and iv_tip. The inflate overloads create the tree and feed it to bind. bind requires
 * both images and creates the binding only after finding each of them.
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

public final class LayoutNewStaffTipsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView ivKnown;

  @NonNull
  public final ImageView ivTip;

  public LayoutNewStaffTipsBinding(@NonNull RelativeLayout root, @NonNull ImageView ivKnown,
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
  public static LayoutNewStaffTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNewStaffTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but does not attach it. Because the layout root
    // is returned rather than parent, bind can cast it below.
    View root = inflater.inflate(R.layout.layout_new_staff_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNewStaffTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // iv_known is looked up first, so when both images are missing the exception reports
      // iv_known and iv_tip is never searched.
      ImageView ivKnown = ViewBindings.findChildViewById(rootView, R.id.iv_known);
      if (ivKnown != null) {
        ImageView ivTip = ViewBindings.findChildViewById(rootView, R.id.iv_tip);
        if (ivTip == null) {
          id = R.id.iv_tip;
          break missingId;
        }

        // Both lookups succeeded here, so every field of the binding is non-null.
        return new LayoutNewStaffTipsBinding((RelativeLayout) rootView, ivKnown, ivTip);
      } else {
        id = R.id.iv_known;
        break missingId;
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
