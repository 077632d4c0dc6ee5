/*
 * Wraps the p_app_empty_card_view layout, whose only bound view is its LinearLayout root. bind
 * does no id lookups; it checks the root for null and casts it.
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

public final class PAppEmptyCardViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public PAppEmptyCardViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PAppEmptyCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppEmptyCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the addView step below alone decides attachment.
    View root = inflater.inflate(R.layout.p_app_empty_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppEmptyCardViewBinding bind(@NonNull View rootView) {
    // Rejects a null root with a NullPointerException whose message is rootView, before the cast
    // is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new PAppEmptyCardViewBinding((LinearLayout) rootView);
  }
}
