/*
 * Binds the left-side call message layout: a call container, a content text, the date, the head
 * image, the nick name and the root. Inflation ends in bind, which finds the five children by id
 * in order. The binding is built only when none is missing; otherwise the first missing id is
 * named in a NullPointerException.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewChatCallLeftBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootView;

  /**
   * The call container is looked up first, so if it is absent it is reported even when other
   * children are also missing.
   */
  @NonNull
  public final LinearLayout callLayout;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final RelativeLayout rootLayout;

  public ViewChatCallLeftBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout callLayout, @NonNull TextView content, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull TextView nickName,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.callLayout = callLayout;
    this.content = content;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.nickName = nickName;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatCallLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent, so the root comes back detached and with no parent
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatCallLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached and added explicitly, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_chat_call_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatCallLeftBinding bind(@NonNull View rootView) {
    int id;
    // Writing id before each search means a break leaves it naming the absent view; later children
    // are not searched at all.
    missingId: {
      id = R.id.call_layout;
      LinearLayout callLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLayout == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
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

      // The root layout is exposed both as the root and as a field of its own.
      RelativeLayout rootLayout = (RelativeLayout) rootView;
      // The cast runs only after all five children are found, and it fails with a
      // ClassCastException if the root is not a RelativeLayout.
      return new ViewChatCallLeftBinding(rootLayout, callLayout, content, dateTime,
          headImage, nickName, rootLayout);
    }
    // The name is built from the numeric id held at the break, giving its package-qualified
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
