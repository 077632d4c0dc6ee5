/*
 * Provides typed access to the layout_me_guide_tips layout, holding its RelativeLayout root and
 * the iv_known ImageView. Every binding from inflate or bind comes from one lookup of iv_known in
 * the given tree. A tree without it makes bind throw rather than return.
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

public final class LayoutMeGuideTipsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView ivKnown;

  public LayoutMeGuideTipsBinding(@NonNull RelativeLayout root, @NonNull ImageView ivKnown) {
    this.root = root;
    this.ivKnown = ivKnown;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutMeGuideTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMeGuideTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the tree itself; addView runs only when attachToParent is set,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_me_guide_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMeGuideTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ImageView ivKnown = ViewBindings.findChildViewById(rootView, R.id.iv_known);
      if (ivKnown == null) {
        id = R.id.iv_known;
        break missingId;
      }

      // The cast requires the tree's root to be a RelativeLayout, matching the declared type of
      // root.
      return new LayoutMeGuideTipsBinding((RelativeLayout) rootView, ivKnown);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
