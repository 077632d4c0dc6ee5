/*
 * Gives typed access to the view_chat_redpack_left layout: a RelativeLayout root, exposed again as
 * redPacketLeftLayout, and its children date_time, head_image and nick_name. Callers either
 * inflate, which builds the tree detached and can add it to a parent, or hand an existing root to
 * bind. bind resolves the children in a fixed order and stops at the first missing one.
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

import com.branoro.connect.R;

public final class ViewChatRedpackLeftBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final RelativeLayout redPacketLeftLayout;

  public ViewChatRedpackLeftBinding(@NonNull RelativeLayout rootView, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull TextView nickName,
      @NonNull RelativeLayout redPacketLeftLayout) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.nickName = nickName;
    this.redPacketLeftLayout = redPacketLeftLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatRedpackLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatRedpackLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets it supply layout params without adding the view yet;
    // attachToParent true then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_chat_redpack_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatRedpackLeftBinding bind(@NonNull View rootView) {
    // Updated before each lookup; if head_image is absent, the break leaves R.id.head_image here
    // and the error names that resource, while nick_name is never searched.
    int id;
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

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      // The root doubles as redPacketLeftLayout, so a root that is not a RelativeLayout fails with
      // ClassCastException after the three lookups.
      RelativeLayout redPacketLeftLayout = (RelativeLayout) rootView;

      return new ViewChatRedpackLeftBinding((RelativeLayout) rootView, dateTime, headImage,
          nickName, redPacketLeftLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
