/*
 * Holds the views of the view_chat_team_mng_notice layout: a LinearLayout root, its date text and
 * a text view. bind finds the two text views by id and builds the holder, and inflate always calls
 * bind after creating the tree; container is the root itself, not a separate child.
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

public final class ViewChatTeamMngNoticeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView text;

  public ViewChatTeamMngNoticeBinding(@NonNull LinearLayout root, @NonNull TextView dateTime,
      @NonNull LinearLayout container, @NonNull TextView text) {
    this.root = root;
    this.dateTime = dateTime;
    this.container = container;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewChatTeamMngNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatTeamMngNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_chat_team_mng_notice, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatTeamMngNoticeBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.date_time;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      // The cast happens between the two lookups, so a root that is not a LinearLayout fails with
      // ClassCastException only after date_time has been found; a missing date_time is still
      // reported first as a missing id.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ViewChatTeamMngNoticeBinding((LinearLayout) rootView, dateTime, container, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
