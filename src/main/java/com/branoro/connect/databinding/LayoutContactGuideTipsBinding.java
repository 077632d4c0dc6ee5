/*
 * Turns the layout_contact_guide_tips layout into a typed holder with its RelativeLayout root and
 * the iv_known ImageView. Either inflate overload builds the view tree and passes it to bind. bind
 * also serves a tree inflated elsewhere. It returns a binding only when iv_known is found, so
 * neither field is ever null in a binding it returns.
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

public final class LayoutContactGuideTipsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView ivKnown;

  public LayoutContactGuideTipsBinding(@NonNull RelativeLayout root, @NonNull ImageView ivKnown) {
    this.root = root;
    this.ivKnown = ivKnown;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutContactGuideTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutContactGuideTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so parent only supplies layout params here and must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_contact_guide_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutContactGuideTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ImageView ivKnown = ViewBindings.findChildViewById(rootView, R.id.iv_known);
      if (ivKnown == null) {
        id = R.id.iv_known;
        break missingId;
      }

      return new LayoutContactGuideTipsBinding((RelativeLayout) rootView, ivKnown);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
