/*
 * Wraps the LinearLayout root of R.layout.view_lock_fingerprint_dialog and binds no child views;
 * inflate builds the tree, and bind checks the root for null and casts it.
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

public final class ViewLockFingerprintDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public ViewLockFingerprintDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLockFingerprintDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLockFingerprintDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's own root; attaching to parent,
    // which must then be non-null, happens below.
    View root = inflater.inflate(R.layout.view_lock_fingerprint_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLockFingerprintDialogBinding bind(@NonNull View rootView) {
    // Without this check a null would pass the cast below and produce a binding whose root is
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new ViewLockFingerprintDialogBinding((LinearLayout) rootView);
  }
}
