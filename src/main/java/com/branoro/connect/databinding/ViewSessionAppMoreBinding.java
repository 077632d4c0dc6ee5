/*
 * Wraps view_session_app_more, whose whole layout is a single AppCompatImageButton, so rootView
 * and moreButton end up as the same object and bind does no child lookups.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

import java.util.Objects;

public final class ViewSessionAppMoreBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageButton rootView;

  @NonNull
  public final AppCompatImageButton moreButton;

  public ViewSessionAppMoreBinding(@NonNull AppCompatImageButton rootView,
      @NonNull AppCompatImageButton moreButton) {
    this.rootView = rootView;
    this.moreButton = moreButton;
  }

  @NonNull
  public static ViewSessionAppMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSessionAppMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.view_session_app_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSessionAppMoreBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    // The cast throws ClassCastException if the view passed in is not an AppCompatImageButton.
    // There is no missing-id path because nothing is searched.
    AppCompatImageButton moreButton = (AppCompatImageButton) rootView;

    return new ViewSessionAppMoreBinding(moreButton, moreButton);
  }

  @Override
  @NonNull
  public AppCompatImageButton getRoot() {
    return rootView;
  }
}
