/*
 * Binds the fragment_message layout: a LinearLayout holding a FrameLayout container for session
 * content and a session title bar wrapped in its own ViewSessionTitleBinding. bind finds the
 * container first, then the title view, which it passes to the nested binding before constructing
 * this one. inflate inflates and defers to bind.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class FragmentMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout containerSession;

  /**
   * Holds the nested binding built from the view with id title_layout, not that view itself.
   */
  @NonNull
  public final ViewSessionTitleBinding titleLayout;

  public FragmentMessageBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout containerSession, @NonNull ViewSessionTitleBinding titleLayout) {
    this.rootView = rootView;
    this.containerSession = containerSession;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.container_session;
      FrameLayout containerSession = ViewBindings.findChildViewById(rootView, id);
      if (containerSession == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The title view is handed to the nested bind; whatever that call throws propagates directly
      // and does not pass through the missing-id handler.
      ViewSessionTitleBinding binding_titleLayout = ViewSessionTitleBinding.bind(titleLayout);

      // Reached only once both lookups have succeeded; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new FragmentMessageBinding((LinearLayout) rootView, containerSession,
          binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
