/*
 * Binds the activity_pattern_lock layout, whose root FrameLayout is also the lock container. No
 * child lookups are made, so both fields refer to the same root view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class ActivityPatternLockBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout lockContainer;

  public ActivityPatternLockBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout lockContainer) {
    this.rootView = rootView;
    this.lockContainer = lockContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatternLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatternLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; when attachToParent is true the view is added by hand, so parent
    // must be non-null.
    View root = inflater.inflate(R.layout.activity_pattern_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatternLockBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit check is the only guard against a null root; it
    // throws with "rootView" as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // lockContainer is the root itself; a root of another type throws ClassCastException.
    FrameLayout lockContainer = (FrameLayout) rootView;

    return new ActivityPatternLockBinding((FrameLayout) rootView, lockContainer);
  }
}
