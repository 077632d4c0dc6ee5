/*
 * Wraps the LinearLayout root of the p_session_message_more_bar layout; no child views are bound
 * by id. The inflate methods build the view tree and pass it to bind, which wraps it, and getRoot
 * hands the same view back.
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
 * Binding for the p_session_message_more_bar layout.
 */
public final class PSessionMessageMoreBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public PSessionMessageMoreBarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionMessageMoreBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionMessageMoreBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards because inflating with attach set
    // would return the parent rather than the layout's own root.
    View root = inflater.inflate(R.layout.p_session_message_more_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionMessageMoreBarBinding bind(@NonNull View rootView) {
    // The explicit check makes a null argument fail with the name "rootView" in the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root of the given view is not a LinearLayout.
    return new PSessionMessageMoreBarBinding((LinearLayout) rootView);
  }
}
