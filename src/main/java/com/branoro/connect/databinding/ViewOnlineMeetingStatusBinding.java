/*
 * Binds the view_online_meeting_status layout, whose root must be a RelativeLayout, to a holder
 * that exposes a close image and a message text. Inflation always goes through bind, which fetches
 * both children by id and throws a NullPointerException naming the first one missing, checking
 * close before message.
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

public final class ViewOnlineMeetingStatusBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView onlineMeetingClose;

  @NonNull
  public final TextView onlineMeetingMsg;

  public ViewOnlineMeetingStatusBinding(@NonNull RelativeLayout root,
      @NonNull ImageView onlineMeetingClose, @NonNull TextView onlineMeetingMsg) {
    this.root = root;
    this.onlineMeetingClose = onlineMeetingClose;
    this.onlineMeetingMsg = onlineMeetingMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewOnlineMeetingStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOnlineMeetingStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater take layout params from the parent while
    // still returning the inflated RelativeLayout itself.
    View root = inflater.inflate(R.layout.view_online_meeting_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnlineMeetingStatusBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, for the error message if it is missing
    int id;
    // findChildViewById searches the root's children and their subtrees, not the root itself, so
    // neither id may sit on the root element.
    missingId: {
      id = R.id.online_meeting_close;
      ImageView onlineMeetingClose = ViewBindings.findChildViewById(rootView, R.id.online_meeting_close);
      if (onlineMeetingClose == null) {
        break missingId;
      }

      id = R.id.online_meeting_msg;
      TextView onlineMeetingMsg = ViewBindings.findChildViewById(rootView, R.id.online_meeting_msg);
      if (onlineMeetingMsg == null) {
        break missingId;
      }

      return new ViewOnlineMeetingStatusBinding((RelativeLayout) rootView, onlineMeetingClose,
          onlineMeetingMsg);
    }
    // The name comes back as package:type/entry, so a missing message view yields a message ending
    // in :id/online_meeting_msg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
