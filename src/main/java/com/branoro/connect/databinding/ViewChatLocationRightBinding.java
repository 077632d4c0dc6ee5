/*
 * Binds the right location row: the left row's four child views plus a ProgressBar, a TextView and
 * an ImageView stored as messageProgress, messageReadState and messageState, under a
 * RelativeLayout root. Both inflate overloads create the view tree and call bind. bind looks up
 * six ids in order and throws for the first one it cannot find. The image is found under
 * chat_image, the same id the image rows use.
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

public final class ViewChatLocationRightBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LoadingImageView locationImage;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ProgressBar messageProgress;

  @NonNull
  public final TextView messageReadState;

  @NonNull
  public final ImageView messageState;

  /**
   * Refers to the same object as rootView, set from the cast in bind.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * Parameters are positional, and several share a type, such as the two ImageViews and two
   * TextViews, so their order must match the call in bind exactly.
   */
  public ViewChatLocationRightBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingImageView locationImage, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull ProgressBar messageProgress,
      @NonNull TextView messageReadState, @NonNull ImageView messageState,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.locationImage = locationImage;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.messageProgress = messageProgress;
    this.messageReadState = messageReadState;
    this.messageState = messageState;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatLocationRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatLocationRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false applies the parent's layout params without attaching.
    // When attachToParent is true, the view is added explicitly and parent must not be null.
    View root = inflater.inflate(R.layout.view_chat_location_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatLocationRightBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves the id of the missing view in it for the
    // error below.
    missingId: {
      // The image view is resolved from chat_image even though the field is called locationImage.
      id = R.id.chat_image;
      LoadingImageView locationImage = ViewBindings.findChildViewById(rootView, id);
      if (locationImage == null) {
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

      // The three message lookups that follow are what this row adds beyond the left location row,
      // and each is required.
      id = R.id.message_progress;
      ProgressBar messageProgress = ViewBindings.findChildViewById(rootView, id);
      if (messageProgress == null) {
        break missingId;
      }

      id = R.id.message_read_state;
      TextView messageReadState = ViewBindings.findChildViewById(rootView, id);
      if (messageReadState == null) {
        break missingId;
      }

      id = R.id.message_state;
      ImageView messageState = ViewBindings.findChildViewById(rootView, id);
      if (messageState == null) {
        break missingId;
      }

      // The cast runs only after all six children are found. A root that is not a RelativeLayout
      // throws ClassCastException instead.
      RelativeLayout root = (RelativeLayout) rootView;

      return new ViewChatLocationRightBinding((RelativeLayout) rootView, locationImage, dateTime,
          headImage, messageProgress, messageReadState, messageState, root);
    }
    // Reached only through a break. For example, a missing message_read_state gives a message
    // ending in package:id/message_read_state.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
