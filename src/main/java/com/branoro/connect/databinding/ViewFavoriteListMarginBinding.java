/*
 * Wraps a layout that has no named children, so the holder carries only the inflated root View.
 * inflate loads the layout and bind simply wraps whatever view it receives.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class ViewFavoriteListMarginBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public ViewFavoriteListMarginBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFavoriteListMarginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFavoriteListMarginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null for addView to succeed.
    View root = inflater.inflate(R.layout.view_favorite_list_margin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFavoriteListMarginBinding bind(@NonNull View rootView) {
    // The annotation alone does not stop a null argument, so bind checks it and names the
    // parameter in the exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No cast and no child lookups are done, so any View is accepted as the root.
    return new ViewFavoriteListMarginBinding(rootView);
  }
}
