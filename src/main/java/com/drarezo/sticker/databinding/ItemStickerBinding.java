/*
 * Binds item_sticker: a ConstraintLayout root holding a sticker image and a name text view. bind
 * finds both children, throwing on the first one missing, and only then constructs the binding, so
 * the inflate overloads return one with both views set or throw.
 */
package com.drarezo.sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.R;

public final class ItemStickerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView stickerImage;

  @NonNull
  public final TextView stickerName;

  public ItemStickerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView stickerImage,
      @NonNull TextView stickerName) {
    this.root = rootView;
    this.stickerImage = stickerImage;
    this.stickerName = stickerName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so bind gets its own root. With attachToParent true,
    // addView requires a non-null parent.
    View root = inflater.inflate(R.layout.item_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStickerBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first one missing, reports its resource name.
    int id;
    missingId: {
      // sticker_image is checked first, so if both children are absent only it appears in the
      // message.
      id = R.id.sticker_image;
      ImageView stickerImage = ViewBindings.findChildViewById(rootView, id);
      if (stickerImage == null) {
        break missingId;
      }

      id = R.id.sticker_name;
      TextView stickerName = ViewBindings.findChildViewById(rootView, id);
      if (stickerName == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's top view is a ConstraintLayout.
      return new ItemStickerBinding((ConstraintLayout) rootView, stickerImage, stickerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name. For example, it ends in
    // id/sticker_name when only the name view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
