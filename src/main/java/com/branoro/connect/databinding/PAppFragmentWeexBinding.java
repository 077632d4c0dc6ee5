/*
 * Binds the p_app_fragment_weex layout: a NestedScrollView root and a RelativeLayout found by the
 * id container. bind looks up container first, then exposes the root twice, as rootView and as
 * nestedScrollView, so both fields hold the same object. A missing container makes bind throw a
 * NullPointerException naming that id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PAppFragmentWeexBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final RelativeLayout container;

  /**
   * Same instance as rootView and never looked up by id, so a change made through either field
   * shows on the other.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  public PAppFragmentWeexBinding(@NonNull NestedScrollView rootView,
      @NonNull RelativeLayout container, @NonNull NestedScrollView nestedScrollView) {
    this.rootView = rootView;
    this.container = container;
    this.nestedScrollView = nestedScrollView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PAppFragmentWeexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppFragmentWeexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for layout parameters; attachment happens below and only when requested.
    View root = inflater.inflate(R.layout.p_app_fragment_weex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppFragmentWeexBinding bind(@NonNull View rootView) {
    int id;
    // The container lookup runs before any cast, so a missing container is reported even when the
    // root is also of the wrong type.
    missingId: {
      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root itself doubles as the scroll view.
      NestedScrollView nestedScrollView = (NestedScrollView) rootView;

      // Both casts of the root throw ClassCastException unless it is a NestedScrollView.
      return new PAppFragmentWeexBinding((NestedScrollView) rootView, container, nestedScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
