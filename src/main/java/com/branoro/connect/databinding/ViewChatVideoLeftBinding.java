/*
 * Gives typed access to the views of the view_chat_video_left layout: a duration and file size
 * label, a LoadingImageView thumbnail, date, head image, nick name and a VideoProgressButton, all
 * under a RelativeLayout root. inflate creates the tree from the layout and passes it to bind,
 * which resolves the six children by id in order and only then builds the holder; the constructor
 * merely stores references. root and layout refer to the same view. When any child is missing, no
 * holder is created and bind throws a NullPointerException with that id's resource name.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.LoadingImageView;
import com.branoro.connect.R;
import com.branoro.widget.VideoProgressButton;

public final class ViewChatVideoLeftBinding implements ViewBinding {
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
  public final TextView nickName;

  @NonNull
  public final VideoProgressButton progress;

  @NonNull
  public final RelativeLayout layout;

  /**
   * Stores the given views as they are; to match what bind produces, pass the root again as
   * layout.
   */
  public ViewChatVideoLeftBinding(@NonNull RelativeLayout root,
      @NonNull TextView durationFileSize, @NonNull LoadingImageView thumb,
      @NonNull TextView dateTime, @NonNull ImageView headImage, @NonNull TextView nickName,
      @NonNull VideoProgressButton progress, @NonNull RelativeLayout layout) {
    this.root = root;
    this.durationFileSize = durationFileSize;
    this.thumb = thumb;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.nickName = nickName;
    this.progress = progress;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewChatVideoLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatVideoLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, so the inflater returns the
    // layout's own root, which is what bind expects; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.view_chat_video_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatVideoLeftBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // Six lookups run in sequence; for example, with chat_video_thum absent the second check
    // breaks out and the message names chat_video_thum, while later ids are never looked up.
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

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.video_progress;
      VideoProgressButton progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      RelativeLayout layout = (RelativeLayout) rootView;

      return new ViewChatVideoLeftBinding((RelativeLayout) rootView, durationFileSize, thumb,
          dateTime, headImage, nickName, progress, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
