/*
 * Connects the layout_message_guid_tips layout to code through a RelativeLayout root and one
 * ImageView, iv_known. Callers either inflate the layout here, optionally attaching it to a
 * parent, or pass an existing tree to bind. Both routes end in the same lookup and check.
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

public final class LayoutMessageGuidTipsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView ivKnown;

  public LayoutMessageGuidTipsBinding(@NonNull RelativeLayout root, @NonNull ImageView ivKnown) {
    this.root = root;
    this.ivKnown = ivKnown;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutMessageGuidTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the layout file are not applied and the result
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageGuidTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_message_guid_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageGuidTipsBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned only on the break path, so the throw below names the view whose lookup
    // returned null.
    missingId: {
      ImageView ivKnown = ViewBindings.findChildViewById(rootView, R.id.iv_known);
      if (ivKnown == null) {
        id = R.id.iv_known;
        break missingId;
      }

      return new LayoutMessageGuidTipsBinding((RelativeLayout) rootView, ivKnown);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
