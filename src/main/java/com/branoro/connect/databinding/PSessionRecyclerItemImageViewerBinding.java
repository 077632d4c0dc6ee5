/*
 * Gives typed access to the image viewer item layout. Both inflate methods build the view tree and
 * pass it to bind, which looks up the big image view and then the progress bar by id, and throws
 * naming the first one it cannot find. The root view is cast to DismissFrameLayout and stored in
 * both root and dismissLayout, so those two fields are one object.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.DismissFrameLayout;
import com.drarezo.session.widget.biv.view.BigImageView;
import com.branoro.connect.R;

public final class PSessionRecyclerItemImageViewerBinding implements ViewBinding {
  @NonNull
  public final DismissFrameLayout root;

  @NonNull
  public final BigImageView imageView;

  @NonNull
  public final ProgressBar progress;

  /**
   * Same instance as root, because bind casts the one root view for both.
   */
  @NonNull
  public final DismissFrameLayout dismissLayout;

  public PSessionRecyclerItemImageViewerBinding(@NonNull DismissFrameLayout root,
      @NonNull BigImageView imageView, @NonNull ProgressBar progress,
      @NonNull DismissFrameLayout dismissLayout) {
    this.root = root;
    this.imageView = imageView;
    this.progress = progress;
    this.dismissLayout = dismissLayout;
  }

  @Override
  @NonNull
  public DismissFrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PSessionRecyclerItemImageViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionRecyclerItemImageViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach set to false, so the inflater can build layout params for that
    // parent without adding the view; attaching happens below only when asked, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.p_session_recycler_item_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionRecyclerItemImageViewerBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that was not found.
    int id;
    missingId: {
      id = R.id.image_view;
      BigImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      DismissFrameLayout dismissLayout = (DismissFrameLayout) rootView;

      return new PSessionRecyclerItemImageViewerBinding((DismissFrameLayout) rootView, imageView,
          progress, dismissLayout);
    }
    // Reached only through a break, with id naming the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
