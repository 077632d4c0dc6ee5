/*
 * Wraps the view_service_chat_mult_footer_item layout. inflate builds the view tree and passes its
 * root to bind, which finds the image and title children by ID and stores them with the root in
 * final fields. bind can also take a view inflated elsewhere; it checks the children in field
 * order and fails on the first one that is absent.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;

public final class ViewServiceChatMultFooterItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView multFaceIv;

  @NonNull
  public final TextView multTitleTv;

  public ViewServiceChatMultFooterItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView multFaceIv, @NonNull TextView multTitleTv) {
    this.rootView = rootView;
    this.multFaceIv = multFaceIv;
    this.multTitleTv = multTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewServiceChatMultFooterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewServiceChatMultFooterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, while the
    // parent still supplies layout params. Attaching is then done by hand, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_service_chat_mult_footer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewServiceChatMultFooterItemBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first miss, report the missing ID.
    int id;
    missingId: {
      id = R.id.mult_face_iv;
      ImageView multFaceIv = ViewBindings.findChildViewById(rootView, id);
      if (multFaceIv == null) {
        break missingId;
      }

      id = R.id.mult_title_tv;
      TextView multTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (multTitleTv == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a LinearLayout; any other view type throws
      // ClassCastException.
      return new ViewServiceChatMultFooterItemBinding((LinearLayout) rootView, multFaceIv,
          multTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
