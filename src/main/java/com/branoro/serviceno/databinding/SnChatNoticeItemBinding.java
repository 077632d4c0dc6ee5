/*
 * Binds a ConstraintLayout-rooted view tree with two text views, datetime and text, so callers can
 * set them through fields. inflate builds the tree from R.layout.sn_chat_notice_item and then
 * binds it. bind resolves datetime before text, and throws a NullPointerException naming the first
 * one it cannot find.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;

public final class SnChatNoticeItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView datetime;

  @NonNull
  public final TextView text;

  public SnChatNoticeItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView datetime,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.datetime = datetime;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnChatNoticeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnChatNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching LayoutParams. It is attached by addView
    // when attachToParent is true, and parent must not be null in that case.
    View root = inflater.inflate(R.layout.sn_chat_notice_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnChatNoticeItemBinding bind(@NonNull View rootView) {
    int id;
    // If datetime is missing, text is not searched and id still holds the datetime ID.
    missingId: {
      id = R.id.datetime;
      TextView datetime = ViewBindings.findChildViewById(rootView, id);
      if (datetime == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout.
      return new SnChatNoticeItemBinding((ConstraintLayout) rootView, datetime, text);
    }
    // The resource name takes the form package:id/name, e.g. "<package>:id/text" when the text
    // child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
