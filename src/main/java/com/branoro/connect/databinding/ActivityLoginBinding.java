/*
 * Binds the activity_login layout, whose root is a CoordinatorLayout with no child views looked
 * up, so bind succeeds for any CoordinatorLayout root. Both fields, rootCoordinator and
 * coordinatorLayout, refer to that same root, and inflate follows the same inflate-then-bind path
 * as the other bindings.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootCoordinator;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  public ActivityLoginBinding(@NonNull CoordinatorLayout rootCoordinator,
      @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootCoordinator = rootCoordinator;
    this.coordinatorLayout = coordinatorLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootCoordinator;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Explicit check in place of child lookups; with none to fail, this is the only
    // NullPointerException bind raises, while a root of another type fails with ClassCastException
    // at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

    return new ActivityLoginBinding((CoordinatorLayout) rootView, coordinatorLayout);
  }
}
