/*
 * Binds the p_app_fragment_workbench layout: a FrameLayout root and a TextView found by the id
 * loading. bind finds loading first, then exposes the root through both rootView and frameLayout,
 * which hold the same object. If loading is absent, bind throws a NullPointerException naming that
 * id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PAppFragmentWorkbenchBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView loading;

  /**
   * Same instance as rootView, taken from the root rather than found by id.
   */
  @NonNull
  public final FrameLayout frameLayout;

  public PAppFragmentWorkbenchBinding(@NonNull FrameLayout rootView, @NonNull TextView loading,
      @NonNull FrameLayout frameLayout) {
    this.rootView = rootView;
    this.loading = loading;
    this.frameLayout = frameLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PAppFragmentWorkbenchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppFragmentWorkbenchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for layout parameters; attachment happens below and only when requested.
    View root = inflater.inflate(R.layout.p_app_fragment_workbench, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppFragmentWorkbenchBinding bind(@NonNull View rootView) {
    int id;
    // With loading missing, control skips both casts and goes straight to the error code.
    missingId: {
      id = R.id.loading;
      TextView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The root itself doubles as the frame layout.
      FrameLayout frameLayout = (FrameLayout) rootView;

      // The root must be a FrameLayout, or both casts fail with ClassCastException.
      return new PAppFragmentWorkbenchBinding((FrameLayout) rootView, loading, frameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
