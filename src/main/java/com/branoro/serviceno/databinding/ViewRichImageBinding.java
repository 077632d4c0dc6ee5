/*
 * Binds the view_rich_image layout: a RelativeLayout root with an ImageView found by id image_view
 * and a TextView found by id tip_reload. bind resolves the two ids in that order. The first one
 * absent stops the block and its resource name goes into a NullPointerException; otherwise the
 * root is cast and the binding built.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;

public final class ViewRichImageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tipReload;

  public ViewRichImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView tipReload) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.tipReload = tipReload;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is detached and gets no layout params from a container.
   */
  @NonNull
  public static ViewRichImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRichImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_rich_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRichImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Reached only after image_view was found, so a failure here reports tip_reload.
      id = R.id.tip_reload;
      TextView tipReload = ViewBindings.findChildViewById(rootView, id);
      if (tipReload == null) {
        break missingId;
      }

      // The cast throws ClassCastException, not the missing-id exception, if the root is not a
      // RelativeLayout.
      return new ViewRichImageBinding((RelativeLayout) rootView, imageView, tipReload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
