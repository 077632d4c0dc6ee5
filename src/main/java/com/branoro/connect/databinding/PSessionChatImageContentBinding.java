/*
 * Binds an ImageView, a LinearLayout and a LoadingImageView from the p_session_chat_image_content
 * layout into one object. inflate adds the layout's views into a parent and binds that parent.
 * bind can also be called on its own with any root whose descendants carry the three IDs.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.LoadingImageView;
import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionChatImageContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout llMixinLay;

  @NonNull
  public final LoadingImageView loading;

  public PSessionChatImageContentBinding(@NonNull View rootView, @NonNull ImageView image,
      @NonNull LinearLayout llMixinLay, @NonNull LoadingImageView loading) {
    this.rootView = rootView;
    this.image = image;
    this.llMixinLay = llMixinLay;
    this.loading = loading;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatImageContentBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks to the code after the block with id still set. So with image present
    // but loading absent, the exception names loading's ID.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ll_mixin_lay;
      LinearLayout llMixinLay = ViewBindings.findChildViewById(rootView, id);
      if (llMixinLay == null) {
        break missingId;
      }

      id = R.id.loading;
      LoadingImageView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views, which is what makes the @NonNull
      // fields hold.
      return new PSessionChatImageContentBinding(rootView, image, llMixinLay, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PSessionChatImageContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must be non-null: the views are attached to it, and it is kept as rootView.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_session_chat_image_content, parent);
    return bind(parent);
  }
}
