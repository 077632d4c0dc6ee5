/*
 * Wraps the group notice layout, a LinearLayout root holding two TextViews, in an object with
 * typed, final references to those views. Either inflate overload builds the view tree and hands
 * it to bind. bind can also be called on a view inflated elsewhere; it resolves each child by id
 * and builds the holder.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewChatGroupNoticeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView text;

  public ViewChatGroupNoticeBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTime,
      @NonNull LinearLayout root, @NonNull TextView text) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.root = root;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatGroupNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatGroupNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so it only supplies layout params. When
    // attachToParent is true, parent must be non-null, and the view is added afterwards.
    View root = inflater.inflate(R.layout.view_chat_group_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatGroupNoticeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being looked up, so after a break it names the first
    // missing view, checked in the order date_time, then text.
    missingId: {
      id = R.id.date_time;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the view is not a LinearLayout. That check runs after
      // date_time is found and before text is looked up.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ViewChatGroupNoticeBinding((LinearLayout) rootView, dateTime, root, text);
    }
    // Reached only through a break. getResourceName turns the integer id into a name of the form
    // package:id/text, so the message names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
