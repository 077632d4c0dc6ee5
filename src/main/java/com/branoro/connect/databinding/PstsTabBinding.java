/*
 * Binds the tab layout R.layout.psts_tab, whose root is itself the TextView exposed as label, so
 * bind does no child lookups and only checks the root for null and casts it.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class PstsTabBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView label;

  public PstsTabBinding(@NonNull TextView rootView, @NonNull TextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PstsTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PstsTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.psts_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PstsTabBinding bind(@NonNull View rootView) {
    // Nothing else dereferences rootView before the cast, and a cast lets null through, so without
    // this check a null root would yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // label and rootView refer to the same TextView; a root of any other type throws
    // ClassCastException.
    TextView label = (TextView) rootView;

    return new PstsTabBinding((TextView) rootView, label);
  }
}
