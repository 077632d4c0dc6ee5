/*
 * Binds the p_favorites_activity_photo_preview layout, whose ConstraintLayout root also serves as
 * the contentLayout field. Its other fields are a download button, a BigImageView, a more-options
 * button and a progress bar. Both inflate overloads hand the layout's root to bind. bind casts the
 * root, then looks up the four children by ID and throws naming the first one missing. A
 * constructed instance therefore has no null fields.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.ImageOptionButton;
import com.drarezo.session.widget.biv.view.BigImageView;
import com.drarezo.widget.McButton;
import com.branoro.connect.R;

/**
 * A view binding class for the layout/p_favorites_activity_photo_preview view hierarchy.
 */
public final class PFavoritesActivityPhotoPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root by cast instead of searching for it, so
   * it can never be reported missing.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final McButton downloadBtn;

  @NonNull
  public final BigImageView imageView;

  @NonNull
  public final ImageOptionButton moreBtn;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Assigns the given views unchecked; bind verifies the four children exist before calling this.
   */
  public PFavoritesActivityPhotoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull McButton downloadBtn,
      @NonNull BigImageView imageView, @NonNull ImageOptionButton moreBtn,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.downloadBtn = downloadBtn;
    this.imageView = imageView;
    this.moreBtn = moreBtn;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PFavoritesActivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PFavoritesActivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching, when requested, is done separately, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.p_favorites_activity_photo_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PFavoritesActivityPhotoPreviewBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it holds the ID of the absent view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // before missing children are checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // Checked in this order; if download_btn and image_view exist but more_btn does not, the
      // message names more_btn and progress_bar is not looked up.
      id = R.id.download_btn;
      McButton downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.image_view;
      BigImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageOptionButton moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new PFavoritesActivityPhotoPreviewBinding((ConstraintLayout) rootView, contentLayout,
          downloadBtn, imageView, moreBtn, progressBar);
    }
    // Turns the numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
