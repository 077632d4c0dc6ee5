/*
 * Binds the view_rich_image1 layout: a RelativeLayout root with an ImageView found by id
 * image_view and a TextView found by id tip_reload. It uses the same ids and view types as the
 * binding for view_rich_image, but inflates its own layout resource. bind checks image_view before
 * tip_reload and throws on the first absent.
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

public final class ViewRichImage1Binding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tipReload;

  /**
   * Stores the three views as given, without checks.
   */
  public ViewRichImage1Binding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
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

  @NonNull
  public static ViewRichImage1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRichImage1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Which layout is inflated is fixed here; bind itself only checks ids, so it accepts any
    // RelativeLayout root that has both children.
    View root = inflater.inflate(R.layout.view_rich_image1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRichImage1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tip_reload;
      TextView tipReload = ViewBindings.findChildViewById(rootView, id);
      if (tipReload == null) {
        break missingId;
      }

      return new ViewRichImage1Binding((RelativeLayout) rootView, imageView, tipReload);
    }
    // With image_view absent, id is image_view and tip_reload is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
