/*
 * Binds the group bulletin row, a LinearLayout root holding four TextViews: date, sender, read
 * state and body text. inflate builds the row and passes its root to bind. bind resolves the four
 * IDs in order and constructs a holder, or throws a NullPointerException with the resource name of
 * the first view not found. Unlike the other row holders, this one has no separate container
 * field.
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

public final class ViewChatGroupBulletinBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final TextView from;

  @NonNull
  public final TextView messageReadState;

  @NonNull
  public final TextView text;

  public ViewChatGroupBulletinBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTime,
      @NonNull TextView from, @NonNull TextView messageReadState, @NonNull TextView text) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.from = from;
    this.messageReadState = messageReadState;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatGroupBulletinBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with attaching off, so the row comes back detached with default layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatGroupBulletinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes the call return the bulletin root, not the parent. The
    // parent only contributes layout params.
    View root = inflater.inflate(R.layout.view_chat_group_bulletin, parent, false);
    // When the flag is true the parent must be non-null, because addView is called on it
    // unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatGroupBulletinBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // The four views are checked as date_time, from, message_read_state, then text. If from and
    // text are both absent, the error names from.
    missingId: {
      id = R.id.date_time;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.from;
      TextView from = ViewBindings.findChildViewById(rootView, id);
      if (from == null) {
        break missingId;
      }

      id = R.id.message_read_state;
      TextView messageReadState = ViewBindings.findChildViewById(rootView, id);
      if (messageReadState == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root is cast only here. A root that is not a LinearLayout throws ClassCastException
      // after all four lookups succeed.
      return new ViewChatGroupBulletinBinding((LinearLayout) rootView, dateTime, from,
          messageReadState, text);
    }
    // id is whatever was last assigned before the break, which is the missing view's ID, turned
    // here into its readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
