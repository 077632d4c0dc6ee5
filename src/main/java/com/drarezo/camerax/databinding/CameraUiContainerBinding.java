/*
 * Binds the camera_ui_container layout, whose root is a ConstraintLayout, to fields for its
 * capture, switch and photo-view buttons. Unlike the other bindings, bind never throws for a
 * missing child: every button field may be null, so callers must check before use. Each button id
 * is looked up twice, filling a plain field and an Alt field with the same result, and the root is
 * stored twice, as rootView and containerLayout.
 */
package com.drarezo.camerax.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.camerax.R;

public final class CameraUiContainerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Null when the layout in use has no view with id camera_capture_button.
   */
  @Nullable
  public final ImageButton captureButton;

  /**
   * Looked up with the same id as captureButton, so it refers to the same view as captureButton,
   * or is null whenever that one is.
   */
  @Nullable
  public final ImageButton captureButtonAlt;

  /**
   * Null when no camera_switch_button exists; switchButtonAlt is filled from the same lookup id.
   */
  @Nullable
  public final ImageButton switchButton;

  @Nullable
  public final ImageButton switchButtonAlt;

  /**
   * The same object as rootView, not a separate child, so it is never null.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Null when no photo_view_button exists; photoViewButtonAlt is filled from the same lookup id.
   */
  @Nullable
  public final ImageButton photoViewButton;

  @Nullable
  public final ImageButton photoViewButtonAlt;

  public CameraUiContainerBinding(@NonNull ConstraintLayout rootView,
      @Nullable ImageButton captureButton, @Nullable ImageButton captureButtonAlt,
      @Nullable ImageButton switchButton, @Nullable ImageButton switchButtonAlt,
      @NonNull ConstraintLayout containerLayout, @Nullable ImageButton photoViewButton,
      @Nullable ImageButton photoViewButtonAlt) {
    this.rootView = rootView;
    this.captureButton = captureButton;
    this.captureButtonAlt = captureButtonAlt;
    this.switchButton = switchButton;
    this.switchButtonAlt = switchButtonAlt;
    this.containerLayout = containerLayout;
    this.photoViewButton = photoViewButton;
    this.photoViewButtonAlt = photoViewButtonAlt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraUiContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraUiContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root the parent's layout params without attaching it;
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.camera_ui_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraUiContainerBinding bind(@NonNull View rootView) {
    // All child views are optional here, so none of them is checked for null.
    int id;
    // id is reused for each pair of lookups, and each pair shares one id, so for example both
    // switch fields end up pointing at the one camera_switch_button view.
    id = R.id.camera_capture_button;
    ImageButton captureButton = ViewBindings.findChildViewById(rootView, id);
    ImageButton captureButtonAlt = ViewBindings.findChildViewById(rootView, id);
    id = R.id.camera_switch_button;
    ImageButton switchButton = ViewBindings.findChildViewById(rootView, id);
    ImageButton switchButtonAlt = ViewBindings.findChildViewById(rootView, id);
    // The root is cast rather than searched for, so a root that is not a ConstraintLayout throws
    // ClassCastException here instead of yielding a null field.
    ConstraintLayout containerLayout = (ConstraintLayout) rootView;
    id = R.id.photo_view_button;
    ImageButton photoViewButton = ViewBindings.findChildViewById(rootView, id);
    ImageButton photoViewButtonAlt = ViewBindings.findChildViewById(rootView, id);
    return new CameraUiContainerBinding((ConstraintLayout) rootView, captureButton, captureButtonAlt,
        switchButton, switchButtonAlt, containerLayout, photoViewButton, photoViewButtonAlt);
  }
}
