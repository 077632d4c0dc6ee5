/*
 * Keeps typed references to the six required views of the gallery activity layout under a
 * RelativeLayout root. inflate builds the view tree and passes its root to bind. bind finds each
 * view by id in a fixed order and either returns a complete holder or throws, naming the first
 * view it could not find.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityGalleryBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores its argument here after casting it to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Each view field is final, and bind only builds the holder once every lookup has returned
   * non-null, so callers of bind need no null checks.
   */
  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final RecyclerView galleryRecyclerView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView previewTv;

  @NonNull
  public final RelativeLayout typeLayout;

  @NonNull
  public final TextView typeTv;

  public ActivityGalleryBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomLayout, @NonNull RecyclerView galleryRecyclerView,
      @NonNull ListView listView, @NonNull TextView previewTv,
      @NonNull RelativeLayout typeLayout, @NonNull TextView typeTv) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.galleryRecyclerView = galleryRecyclerView;
    this.listView = listView;
    this.previewTv = previewTv;
    this.typeLayout = typeLayout;
    this.typeTv = typeTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's own layout params from the layout file are not applied and
   * nothing is attached.
   */
  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the returned view is the layout root rather than parent;
    // attaching, when asked for, is done by addView below.
    View root = inflater.inflate(R.layout.activity_gallery, parent, false);
    // parent may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGalleryBinding bind(@NonNull View rootView) {
    // On the first missing required view, break out and report its id.
    int id;
    // Lookups run in field order, starting at bottom_layout; the id set just before a failed
    // lookup is the one the error reports.
    missingId: {
      id = R.id.bottom_layout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.gallery_recycler_view;
      RecyclerView galleryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (galleryRecyclerView == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.preview_tv;
      TextView previewTv = ViewBindings.findChildViewById(rootView, id);
      if (previewTv == null) {
        break missingId;
      }

      id = R.id.type_layout;
      RelativeLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      id = R.id.type_tv;
      TextView typeTv = ViewBindings.findChildViewById(rootView, id);
      if (typeTv == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the layout root is not a RelativeLayout.
      return new ActivityGalleryBinding((RelativeLayout) rootView, bottomLayout,
          galleryRecyclerView, listView, previewTv, typeLayout, typeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
