/*
 * Binds the fragment_message_item layout, whose root is itself a SwipeLayout, with no child
 * lookups. bind casts the root and exposes it under two names, rootView and swipeLayout, which are
 * the same object.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.connect.R;

public final class FragmentMessageItemBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final SwipeLayout swipeLayout;

  public FragmentMessageItemBinding(@NonNull SwipeLayout rootView,
      @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageItemBinding bind(@NonNull View rootView) {
    // With no children to look up, a null root is the only failure checked here; the message is
    // the parameter name rather than a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the root is not a SwipeLayout, this cast throws ClassCastException.
    SwipeLayout swipeLayout = (SwipeLayout) rootView;

    return new FragmentMessageItemBinding((SwipeLayout) rootView, swipeLayout);
  }
}
