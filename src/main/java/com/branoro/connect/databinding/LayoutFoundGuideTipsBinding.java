/*
 * Binds the layout_found_guide_tips layout to typed fields: the RelativeLayout root and the
 * iv_known ImageView. The public constructor stores the views as given. The static inflate and
 * bind methods instead find them in a real view tree, so a binding made that way points at views
 * from that one tree.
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

public final class LayoutFoundGuideTipsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView ivKnown;

  public LayoutFoundGuideTipsBinding(@NonNull RelativeLayout root, @NonNull ImageView ivKnown) {
    this.root = root;
    this.ivKnown = ivKnown;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutFoundGuideTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFoundGuideTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false because attaching, if asked for, happens through
    // parent.addView, so attachToParent may be true only with a non-null parent.
    View root = inflater.inflate(R.layout.layout_found_guide_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFoundGuideTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ImageView ivKnown = ViewBindings.findChildViewById(rootView, R.id.iv_known);
      if (ivKnown == null) {
        id = R.id.iv_known;
        break missingId;
      }

      return new LayoutFoundGuideTipsBinding((RelativeLayout) rootView, ivKnown);
    }
    // The message uses the resource name of the missing ID, looked up through rootView's
    // resources.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
