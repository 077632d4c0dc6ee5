/*
 * Binds the left-side audio/video text message layout: the date, the head image, an audio/video
 * chat icon, an emoji text view, the nick name and the root. Inflation leads into bind, which
 * finds the five children by id in order and constructs the binding only when all are present.
 * Otherwise it throws, naming the first child it did not find.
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

import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.branoro.connect.R;

public final class ViewChatAvTextLeftBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ImageView messageAvChatIcon;

  /**
   * This is the emoji-capable text view from the sticker library; the lookup must find that class,
   * not a plain TextView.
   */
  @NonNull
  public final EmojiconTextView messageEmoji;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final RelativeLayout rootLayout;

  public ViewChatAvTextLeftBinding(@NonNull RelativeLayout rootView, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull ImageView messageAvChatIcon,
      @NonNull EmojiconTextView messageEmoji, @NonNull TextView nickName,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.messageAvChatIcon = messageAvChatIcon;
    this.messageEmoji = messageEmoji;
    this.nickName = nickName;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatAvTextLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent, so no layout parameters are taken from a container and
    // the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatAvTextLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached and added by hand below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_chat_av_text_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatAvTextLeftBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break from the labeled block leaves id naming the missing
    // child; the order of checks decides which one is reported.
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

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      // The root layout is exposed both as the root and as a field of its own.
      RelativeLayout rootLayout = (RelativeLayout) rootView;
      // The cast expects a RelativeLayout root; any other root type fails with a
      // ClassCastException after all the children were found.
      return new ViewChatAvTextLeftBinding(rootLayout, dateTime, headImage,
          messageAvChatIcon, messageEmoji, nickName, rootLayout);
    }
    // This point is reached only through a break, and the name in the message is the
    // package-qualified form of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
