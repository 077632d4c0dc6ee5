/*
 * Binds the right-hand emoji text chat row: the date, avatar and emoji message views, plus a
 * progress bar, a read-state text and a state image. Either inflate overload creates the row from
 * its layout and hands the root to bind. bind resolves the six child IDs in a fixed order and
 * builds an immutable holder whose container field is the root RelativeLayout itself. If a lookup
 * fails, no holder is built and a NullPointerException names the view that was not found.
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

import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.branoro.connect.R;

public final class ViewChatEmojiTextRightBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final EmojiconTextView messageEmoji;

  @NonNull
  public final ProgressBar messageProgress;

  @NonNull
  public final TextView messageReadState;

  @NonNull
  public final ImageView messageState;

  @NonNull
  public final RelativeLayout container;

  public ViewChatEmojiTextRightBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dateTime, @NonNull ImageView headImage,
      @NonNull EmojiconTextView messageEmoji, @NonNull ProgressBar messageProgress,
      @NonNull TextView messageReadState, @NonNull ImageView messageState,
      @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.messageEmoji = messageEmoji;
    this.messageProgress = messageProgress;
    this.messageReadState = messageReadState;
    this.messageState = messageState;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatEmojiTextRightBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root has default layout params
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatEmojiTextRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false even when attaching is wanted, because with true the inflater
    // returns the parent, and bind would then search the wrong view. The parent still supplies
    // layout params for the root.
    View root = inflater.inflate(R.layout.view_chat_emoji_text_right, parent, false);
    // A true flag with a null parent ends in a NullPointerException from addView rather than a
    // missing-view error.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatEmojiTextRightBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Checks run in declaration order, so only the earliest absent view is reported. For example,
    // if message_progress and message_state are both missing, the message names message_progress,
    // because it is checked fourth and message_state sixth.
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

      id = R.id.message_emoji;
      EmojiconTextView messageEmoji = ViewBindings.findChildViewById(rootView, id);
      if (messageEmoji == null) {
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

      // The same root object is stored twice, as rootView and as container. A root of any other
      // type throws ClassCastException at this point.
      RelativeLayout container = (RelativeLayout) rootView;

      return new ViewChatEmojiTextRightBinding((RelativeLayout) rootView, dateTime, headImage,
          messageEmoji, messageProgress, messageReadState, messageState, container);
    }
    // getResourceName expands the numeric ID into its package:type/entry form, so the error shows
    // a readable view name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
