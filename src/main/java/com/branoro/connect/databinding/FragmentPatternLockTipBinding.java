/*
 * Exposes the views of the fragment_pattern_lock_tip layout through final fields: a cancel text, a
 * McButton, an image, a message and a title under a ConstraintLayout root. inflate creates the
 * tree and forwards its root to bind. bind searches for the five children in declaration order and
 * either returns a fully populated holder or throws a NullPointerException carrying the resource
 * name of the first absent view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class FragmentPatternLockTipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  /**
   * Bound from lock_tip_create. Like image, message and title, the field drops the lock_tip_
   * prefix that the ids carry.
   */
  @NonNull
  public final McButton createButton;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  public FragmentPatternLockTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancel, @NonNull McButton createButton, @NonNull AppCompatImageView image,
      @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.createButton = createButton;
    this.image = image;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatternLockTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatternLockTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater size the root for that container
    // while still returning the root itself. addView is then done here only on request, and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pattern_lock_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatternLockTipBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after a break it identifies the view that was missing.
    // For example, an absent lock_tip_msg yields a message ending in that resource name, even
    // though title was never checked.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.lock_tip_create;
      // findChildViewById returns a generic type inferred from this assignment, so a view with
      // this id that is not a McButton fails with ClassCastException here rather than returning
      // null.
      McButton createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.lock_tip_image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.lock_tip_msg;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.lock_tip_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting to ConstraintLayout makes getRoot return that type. A root of any other class
      // fails at this point.
      return new FragmentPatternLockTipBinding((ConstraintLayout) rootView, cancel, createButton,
          image, message, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
