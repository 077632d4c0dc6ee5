/*
 * Binds a layout whose views are inflated straight into a parent supplied by the caller, exposing
 * that parent as the root along with its ImageView with id image. Unlike the other bindings here
 * it has no standalone inflate: a parent is required and becomes rootView.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;

import java.util.Objects;

public final class SnChatImageContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView image;

  public SnChatImageContentBinding(@NonNull View rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SnChatImageContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message parent before reaching the inflater.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate adds the content to parent, so bind below searches parent for the
    // image view.
    inflater.inflate(R.layout.sn_chat_image_content, parent);
    return bind(parent);
  }

  @NonNull
  public static SnChatImageContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new SnChatImageContentBinding(rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
