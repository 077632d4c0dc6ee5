/*
 * Wraps p_session_layout_video_view: a FrameLayout root with a thumbnail ImageView, a second
 * FrameLayout, two TextViews and a VideoProgressButton from com.branoro.widget. inflate builds the
 * views, and bind resolves five ids in a fixed order. bind returns a binding only when all five
 * are present. Otherwise it throws with the first missing id's resource name.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.branoro.widget.VideoProgressButton;

/**
 * Binding for the p_session_layout_video_view layout.
 */
public final class PSessionLayoutVideoViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView processTv;

  /**
   * Typed as the custom VideoProgressButton, so the generic result of findChildViewById is cast to
   * that class. A different view under R.id.progress_btn fails with ClassCastException at the
   * assignment in bind.
   */
  @NonNull
  public final VideoProgressButton progressBtn;

  @NonNull
  public final TextView size;

  @NonNull
  public final ImageView thumbnail;

  /**
   * A second FrameLayout, found under R.id.thumbnail_wrapper. rootView itself is not searched, so
   * this field never refers to the root.
   */
  @NonNull
  public final FrameLayout thumbnailWrapper;

  public PSessionLayoutVideoViewBinding(@NonNull FrameLayout rootView, @NonNull TextView processTv,
      @NonNull VideoProgressButton progressBtn, @NonNull TextView size,
      @NonNull ImageView thumbnail, @NonNull FrameLayout thumbnailWrapper) {
    this.rootView = rootView;
    this.processTv = processTv;
    this.progressBtn = progressBtn;
    this.size = size;
    this.thumbnail = thumbnail;
    this.thumbnailWrapper = thumbnailWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionLayoutVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionLayoutVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the FrameLayout root's layout params be built for that parent. The root
    // is attached, if asked, in the next step.
    View root = inflater.inflate(R.layout.p_session_layout_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionLayoutVideoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The checks run in order: process_tv, progress_btn, size, thumbnail, thumbnail_wrapper. For
      // example, if size is absent, id holds R.id.size and the last two are skipped.
      id = R.id.process_tv;
      TextView processTv = ViewBindings.findChildViewById(rootView, id);
      if (processTv == null) {
        break missingId;
      }

      id = R.id.progress_btn;
      VideoProgressButton progressBtn = ViewBindings.findChildViewById(rootView, id);
      if (progressBtn == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.thumbnail_wrapper;
      FrameLayout thumbnailWrapper = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailWrapper == null) {
        break missingId;
      }

      // The root is cast to FrameLayout. A different root element raises ClassCastException
      // instead of the missing-view message.
      return new PSessionLayoutVideoViewBinding((FrameLayout) rootView, processTv, progressBtn,
          size, thumbnail, thumbnailWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
