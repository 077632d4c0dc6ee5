/*
 * Binds the contact-choosing activity layout to typed, final fields for its toolbar, shadow,
 * content frame and inner constraint layout, so callers need no repeated lookups. Both inflate
 * overloads build the view tree and pass it to bind. bind checks each required child in a fixed
 * order and returns an instance only when all of them are found; otherwise it throws a
 * NullPointerException naming the first missing resource.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PContactsActivityChooseBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final View shadow;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Keeps the references exactly as passed, with no lookup or null check; bind is the route that
   * verifies them.
   */
  public PContactsActivityChooseBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout contentFrame,
      @NonNull View shadow, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.contentFrame = contentFrame;
    this.shadow = shadow;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsActivityChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is built without parent-derived layout params and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsActivityChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater derive the root's layout params
    // from it while still returning the layout's own root, which is what bind expects; with true
    // the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.p_contacts_activity_choose, parent, false);
    if (attachToParent) {
      // A true flag requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsActivityChooseBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, on a break, it holds the ID of the first child that was
    // not found.
    int id;
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
          R.id.constraintLayout);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView,
          R.id.content_frame);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, R.id.shadow);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a CoordinatorLayout.
      return new PContactsActivityChooseBinding((CoordinatorLayout) rootView, constraintLayout,
          contentFrame, shadow, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
