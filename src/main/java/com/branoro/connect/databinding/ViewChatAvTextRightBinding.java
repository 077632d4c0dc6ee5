/*
 * Binds the right-side audio/video text message layout. In place of the left side's nick name it
 * holds a progress bar and a state image, alongside the date, the head image, the chat icon, the
 * emoji text view and the root. The inflate methods inflate the tree and call bind. bind searches
 * for six children in a fixed order and builds the binding only once every one is found; otherwise
 * it throws with the first missing id.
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

public final class ViewChatAvTextRightBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ImageView messageAvChatIcon;

  /**
   * This field expects the sticker library's emoji text view; a plain TextView with this id fails
   * the assignment with a ClassCastException.
   */
  @NonNull
  public final EmojiconTextView messageEmoji;

  @NonNull
  public final ProgressBar messageProgress;

  @NonNull
  public final ImageView messageState;

  @NonNull
  public final RelativeLayout rootLayout;

  public ViewChatAvTextRightBinding(@NonNull RelativeLayout rootView, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull ImageView messageAvChatIcon,
      @NonNull EmojiconTextView messageEmoji, @NonNull ProgressBar messageProgress,
      @NonNull ImageView messageState, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.messageAvChatIcon = messageAvChatIcon;
    this.messageEmoji = messageEmoji;
    this.messageProgress = messageProgress;
    this.messageState = messageState;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatAvTextRightBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and false, so the root is returned detached and without
    // layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatAvTextRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. The add below is separate, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_chat_av_text_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatAvTextRightBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search, so when the block is left early it still holds the id
    // of the child that was not found.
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

      id = R.id.message_av_chat_icon;
      ImageView messageAvChatIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageAvChatIcon == null) {
        break missingId;
      }

      id = R.id.message_emoji;
      EmojiconTextView messageEmoji = ViewBindings.findChildViewById(rootView, id);
      if (messageEmoji == null) {
        break missingId;
      }

      // This layout has no read-state text, so after the emoji view only the progress bar and the
      // state image are searched for.
      id = R.id.message_progress;
      ProgressBar messageProgress = ViewBindings.findChildViewById(rootView, id);
      if (messageProgress == null) {
        break missingId;
      }

      id = R.id.message_state;
      ImageView messageState = ViewBindings.findChildViewById(rootView, id);
      if (messageState == null) {
        break missingId;
      }

      // The root layout is exposed both as the root and as a field of its own.
      RelativeLayout rootLayout = (RelativeLayout) rootView;
      // This is reached only when all six lookups returned views; the cast requires the root to be
      // a RelativeLayout.
      return new ViewChatAvTextRightBinding(rootLayout, dateTime, headImage,
          messageAvChatIcon, messageEmoji, messageProgress, messageState, rootLayout);
    }
    // The numeric id is turned back into its package-qualified resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
