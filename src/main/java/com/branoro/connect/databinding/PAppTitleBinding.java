/*
 * Wraps the p_app_title layout, which exposes no child views, so the holder keeps only its
 * LinearLayout root. inflate builds the view and bind only checks and casts it.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

/**
 * Binding for the p_app_title layout.
 */
public final class PAppTitleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public PAppTitleBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PAppTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_app_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppTitleBinding bind(@NonNull View rootView) {
    // With no ids to look up, there are only two checks. An explicit null test throws
    // NullPointerException with the message rootView, and the LinearLayout cast throws
    // ClassCastException for any other root type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PAppTitleBinding((LinearLayout) rootView);
  }
}
