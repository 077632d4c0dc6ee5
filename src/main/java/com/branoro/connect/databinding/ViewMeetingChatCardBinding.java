/*
 * Wraps the view_meeting_chat_card layout in a typed holder, so callers reach its five child views
 * through final fields instead of repeated id lookups. Either inflate overload builds the view
 * tree and hands its root to bind. bind looks up every child in a fixed order and either returns a
 * fully filled binding or throws, naming the first id it could not find. The root itself is cast
 * to LinearLayout, so the layout's top element must be one.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewMeetingChatCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout btnMeetingchat;

  @NonNull
  public final ImageView imJoin;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView tvJoin;

  @NonNull
  public final TextView tvTitle;

  public ViewMeetingChatCardBinding(@NonNull LinearLayout root,
      @NonNull LinearLayout btnMeetingchat, @NonNull ImageView imJoin,
      @NonNull LinearLayout layoutContent, @NonNull TextView tvJoin, @NonNull TextView tvTitle) {
    this.root = root;
    this.btnMeetingchat = btnMeetingchat;
    this.imJoin = imJoin;
    this.layoutContent = layoutContent;
    this.tvJoin = tvJoin;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewMeetingChatCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached, and layout_ attributes on the XML
    // root get no container to turn them into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMeetingChatCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params. Attaching is a separate step below,
    // because the inflater would return the parent rather than the inflated root if it attached,
    // and bind needs the root.
    View root = inflater.inflate(R.layout.view_meeting_chat_card, parent, false);
    // attachToParent true needs a non-null parent; with a null parent the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMeetingChatCardBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, for the error message if it is missing
    int id;
    // Each lookup that returns null breaks out to the throw below, so reaching the return means
    // all five children were found. The checks run in field order: if both im_join and tv_title
    // are missing, the message names im_join.
    missingId: {
      id = R.id.btn_meetingchat;
      LinearLayout btnMeetingchat = ViewBindings.findChildViewById(rootView, R.id.btn_meetingchat);
      if (btnMeetingchat == null) {
        break missingId;
      }

      id = R.id.im_join;
      ImageView imJoin = ViewBindings.findChildViewById(rootView, R.id.im_join);
      if (imJoin == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, R.id.layout_content);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.tv_join;
      TextView tvJoin = ViewBindings.findChildViewById(rootView, R.id.tv_join);
      if (tvJoin == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewMeetingChatCardBinding((LinearLayout) rootView, btnMeetingchat, imJoin,
          layoutContent, tvJoin, tvTitle);
    }
    // getResourceName gives the package:type/entry form, so a missing title view produces a
    // message ending in :id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
