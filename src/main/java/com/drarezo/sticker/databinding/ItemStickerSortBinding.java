/*
 * Binds item_sticker_sort: a ConstraintLayout root with an McCheckBox and an image view. bind
 * looks up both children in order and constructs the binding only when both exist, so inflate
 * returns a fully set binding or throws.
 */
package com.drarezo.sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.R;
import com.drarezo.widget.McCheckBox;

public final class ItemStickerSortBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final McCheckBox check;

  @NonNull
  public final ImageView image;

  /**
   * Keeps the views as passed, without the existence checks that bind performs.
   */
  public ItemStickerSortBinding(@NonNull ConstraintLayout rootView, @NonNull McCheckBox check,
      @NonNull ImageView image) {
    this.root = rootView;
    this.check = check;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemStickerSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStickerSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root to parent only when asked. Asking with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_sticker_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStickerSortBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first one missing, reports its resource name.
    int id;
    missingId: {
      // If check is missing, the lookup stops here and the message names check, even if image is
      // also absent.
      id = R.id.check;
      McCheckBox check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Requires a ConstraintLayout top view; any other type throws ClassCastException.
      return new ItemStickerSortBinding((ConstraintLayout) rootView, check, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
