/*
 * Wraps view_simple_image_list_item, whose whole layout is one ImageView. bind searches for
 * nothing and stores that view as both rootView and imageView.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

import java.util.Objects;

public final class ViewSimpleImageListItemBinding implements ViewBinding {
  @NonNull
  public final ImageView rootView;

  @NonNull
  public final ImageView imageView;

  public ViewSimpleImageListItemBinding(@NonNull ImageView rootView,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSimpleImageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSimpleImageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only lends layout params here; the image joins it through addView only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.view_simple_image_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSimpleImageListItemBinding bind(@NonNull View rootView) {
    // A null view fails fast with a NullPointerException whose message is "rootView", before the
    // cast. A root that is not an ImageView throws ClassCastException on the next line.
    Objects.requireNonNull(rootView, "rootView");

    ImageView imageView = (ImageView) rootView;

    return new ViewSimpleImageListItemBinding(imageView, imageView);
  }
}
