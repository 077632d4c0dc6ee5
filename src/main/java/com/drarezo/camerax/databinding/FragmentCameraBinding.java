/*
 * Binds the fragment_camera layout: a LinearLayout root holding a back button, a FrameLayout with
 * id camera_option, a RelativeLayout toolbar, a CameraX PreviewView and an AppCompatImageView with
 * id view_finder_mask. Every child is required; bind checks them in a fixed order and throws on
 * the first missing one, naming its resource. contentLayout is not a looked-up child but the root
 * itself cast to LinearLayout.
 */
package com.drarezo.camerax.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.camerax.R;

public final class FragmentCameraBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound from id back, not back_button, so search the layout for that id when editing it.
   */
  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * Holds the same LinearLayout object as rootView.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout cameraOption;

  @NonNull
  public final RelativeLayout cameraToolbar;

  /**
   * The CameraX PreviewView found under id view_finder; a ClassCastException arises in bind if
   * that id names some other view type.
   */
  @NonNull
  public final PreviewView viewFinder;

  @NonNull
  public final AppCompatImageView viewFinderMask;

  public FragmentCameraBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull LinearLayout contentLayout,
      @NonNull FrameLayout cameraOption, @NonNull RelativeLayout cameraToolbar,
      @NonNull PreviewView viewFinder, @NonNull AppCompatImageView viewFinderMask) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentLayout = contentLayout;
    this.cameraOption = cameraOption;
    this.cameraToolbar = cameraToolbar;
    this.viewFinder = viewFinder;
    this.viewFinderMask = viewFinderMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root the parent's layout params without attaching it;
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    int id;
    // Each null check breaks out of this block with id still set to the view that was missing, so
    // the message names the first absent view in the order back, camera_option, camera_toolbar,
    // view_finder, view_finder_mask.
    missingId: {
      id = R.id.back;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The root cast runs only after the back check passes, so a root that is neither a
      // LinearLayout nor holds a back view fails with the missing-view NullPointerException rather
      // than ClassCastException.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.camera_option;
      FrameLayout cameraOption = ViewBindings.findChildViewById(rootView, id);
      if (cameraOption == null) {
        break missingId;
      }

      id = R.id.camera_toolbar;
      RelativeLayout cameraToolbar = ViewBindings.findChildViewById(rootView, id);
      if (cameraToolbar == null) {
        break missingId;
      }

      id = R.id.view_finder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      id = R.id.view_finder_mask;
      AppCompatImageView viewFinderMask = ViewBindings.findChildViewById(rootView, id);
      if (viewFinderMask == null) {
        break missingId;
      }

      return new FragmentCameraBinding((LinearLayout) rootView, backButton, contentLayout,
          cameraOption, cameraToolbar, viewFinder, viewFinderMask);
    }
    // getResourceName turns the int id into a full name of the form package:type/entry and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
