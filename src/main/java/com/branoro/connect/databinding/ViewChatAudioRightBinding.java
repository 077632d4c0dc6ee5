/*
 * Binds the right-side voice message layout. Unlike the left side it has no nick name, but it adds
 * a progress bar, a read-state text and a state image. The inflate methods inflate the tree and
 * delegate to bind. bind looks up five children in a fixed order and builds the binding only after
 * every lookup succeeds, so the reported id is always the first one missing.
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

import com.branoro.connect.R;

public final class ViewChatAudioRightBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  /**
   * Each lookup returns the type of the local it is assigned to. A view that has this id but is
   * not a ProgressBar fails the assignment with a ClassCastException, not with the missing-view
   * error.
   */
  @NonNull
  public final ProgressBar messageProgress;

  @NonNull
  public final TextView messageReadState;

  @NonNull
  public final ImageView messageState;

  @NonNull
  public final RelativeLayout rootLayout;

  public ViewChatAudioRightBinding(@NonNull RelativeLayout rootView, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull ProgressBar messageProgress,
      @NonNull TextView messageReadState, @NonNull ImageView messageState,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.messageProgress = messageProgress;
    this.messageReadState = messageReadState;
    this.messageState = messageState;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatAudioRightBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and false, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatAudioRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflate call, and the add below is done by hand, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_chat_audio_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatAudioRightBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every search. After a break it holds exactly the child that was
    // absent, and later children are never searched.
    missingId: {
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

      // The root layout is exposed both as the root and as a field of its own.
      RelativeLayout rootLayout = (RelativeLayout) rootView;
      return new ViewChatAudioRightBinding(rootLayout, dateTime, headImage,
          messageProgress, messageReadState, messageState, rootLayout);
    }
    // Converting the numeric id back to its resource name makes the failure readable; an id with
    // no resource name would throw from here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
