/*
 * Binds the fragment_login layout: a ConstraintLayout root holding a top ImageView and an included
 * bottom section that gets its own nested PStartLoginBottomBinding. bind first finds the included
 * view and binds it, then finds the image, so the nested binding is built before top_image is
 * checked. inflate only inflates the layout and delegates to bind.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PStartLoginBottomBinding pStartLoginBottom;

  @NonNull
  public final ImageView topImage;

  public FragmentLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull PStartLoginBottomBinding pStartLoginBottom, @NonNull ImageView topImage) {
    this.rootView = rootView;
    this.pStartLoginBottom = pStartLoginBottom;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.p_start_login_bottom;
      // Kept as a plain View because it is handed to the nested binding rather than stored
      // directly.
      View pStartLoginBottom = ViewBindings.findChildViewById(rootView, id);
      if (pStartLoginBottom == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates from here, before top_image is looked
      // up, and does not pass through the missing-id handler below.
      PStartLoginBottomBinding binding_pStartLoginBottom = PStartLoginBottomBinding.bind(pStartLoginBottom);

      id = R.id.top_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      return new FragmentLoginBinding((ConstraintLayout) rootView, binding_pStartLoginBottom,
          topImage);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable name of
    // the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
