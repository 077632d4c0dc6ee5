/*
 * Binds view_chat_video_right into a holder that exposes its duration and size label,
 * LoadingImageView thumbnail, date, head image, message progress bar, read-state text, state icon
 * and VideoProgressButton. inflate builds the tree and always ends in bind, which looks up the
 * eight children by id in a set order and constructs the holder only when all are present. Two
 * progress views coexist: progress is the plain ProgressBar under message_progress, while
 * videoProgress is the button under video_progress. root and layout are one and the same
 * RelativeLayout.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.LoadingImageView;
import com.branoro.connect.R;
import com.branoro.widget.VideoProgressButton;

public final class ViewChatVideoRightBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView durationFileSize;

  @NonNull
  public final LoadingImageView thumb;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView readState;

  @NonNull
  public final ImageView state;

  @NonNull
  public final VideoProgressButton videoProgress;

  @NonNull
  public final RelativeLayout layout;

  public ViewChatVideoRightBinding(@NonNull RelativeLayout root,
      @NonNull TextView durationFileSize, @NonNull LoadingImageView thumb,
      @NonNull TextView dateTime, @NonNull ImageView headImage, @NonNull ProgressBar progress,
      @NonNull TextView readState, @NonNull ImageView state,
      @NonNull VideoProgressButton videoProgress, @NonNull RelativeLayout layout) {
    this.root = root;
    this.durationFileSize = durationFileSize;
    this.thumb = thumb;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.progress = progress;
    this.readState = readState;
    this.state = state;
    this.videoProgress = videoProgress;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewChatVideoRightBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatVideoRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating so the returned view is the layout root, not the
    // parent; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_chat_video_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatVideoRightBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // The eight ids are checked from chat_video_duration_filesize to video_progress; a null at any
    // step skips the rest, so with both message_state and video_progress absent only message_state
    // is reported.
    missingId: {
      id = R.id.chat_video_duration_filesize;
      TextView durationFileSize = ViewBindings.findChildViewById(rootView, id);
      if (durationFileSize == null) {
        break missingId;
      }

      id = R.id.chat_video_thum;
      LoadingImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.date_time;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.head_image;
      ImageView headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.message_progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.message_read_state;
      TextView readState = ViewBindings.findChildViewById(rootView, id);
      if (readState == null) {
        break missingId;
      }

      id = R.id.message_state;
      ImageView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.video_progress;
      VideoProgressButton videoProgress = ViewBindings.findChildViewById(rootView, id);
      if (videoProgress == null) {
        break missingId;
      }

      // A second name for the root; a root that is not a RelativeLayout throws ClassCastException
      // here, after all eight children were found.
      RelativeLayout layout = (RelativeLayout) rootView;

      return new ViewChatVideoRightBinding((RelativeLayout) rootView, durationFileSize, thumb,
          dateTime, headImage, progress, readState, state, videoProgress, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
