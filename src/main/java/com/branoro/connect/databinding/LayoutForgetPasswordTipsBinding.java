/*
 * Holds the views of the layout_forget_password_tips layout: a RelativeLayout root and one
 * ImageView, iv_known. Control runs from either inflate overload into bind. bind calls the
 * constructor only after iv_known is found and otherwise throws instead of returning a binding.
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

public final class LayoutForgetPasswordTipsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView ivKnown;

  public LayoutForgetPasswordTipsBinding(@NonNull RelativeLayout root, @NonNull ImageView ivKnown) {
    this.root = root;
    this.ivKnown = ivKnown;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutForgetPasswordTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to resolve the root's layout_ attributes
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutForgetPasswordTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_forget_password_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutForgetPasswordTipsBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the return and reaches the throw, with id holding the ID
    // that was not found.
    missingId: {
      ImageView ivKnown = ViewBindings.findChildViewById(rootView, R.id.iv_known);
      if (ivKnown == null) {
        id = R.id.iv_known;
        break missingId;
      }

      return new LayoutForgetPasswordTipsBinding((RelativeLayout) rootView, ivKnown);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
