/*
 * Holds the LinearLayout root of the p_session_chat_group_bulletin_item layout, together with its
 * ImageView, four TextViews and a GoerLinkTextView. The inflate overloads create a fresh root from
 * the layout, optionally add it to a parent, and pass it to bind. bind finds each child by ID and
 * casts the root to LinearLayout. The one-argument inflate is the same as passing no parent and
 * not attaching.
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

import com.drarezo.widget.textview.GoerLinkTextView;
import com.branoro.connect.R;

public final class PSessionChatGroupBulletinItemBinding implements ViewBinding {
  /**
   * Typed as LinearLayout so that getRoot returns it without a cast at call sites.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView bulletinIv;

  @NonNull
  public final TextView datetime;

  @NonNull
  public final TextView from;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView messageReadState;

  @NonNull
  public final GoerLinkTextView text;

  public PSessionChatGroupBulletinItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bulletinIv, @NonNull TextView datetime, @NonNull TextView from,
      @NonNull TextView label, @NonNull TextView messageReadState, @NonNull GoerLinkTextView text) {
    this.rootView = rootView;
    this.bulletinIv = bulletinIv;
    this.datetime = datetime;
    this.from = from;
    this.label = label;
    this.messageReadState = messageReadState;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatGroupBulletinItemBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its ID.
    int id;
    // A null result at any step leaves the block at once, so the later IDs are never looked up and
    // the message names only the first absent view.
    missingId: {
      id = R.id.bulletin_iv;
      ImageView bulletinIv = ViewBindings.findChildViewById(rootView, id);
      if (bulletinIv == null) {
        break missingId;
      }

      id = R.id.datetime;
      TextView datetime = ViewBindings.findChildViewById(rootView, id);
      if (datetime == null) {
        break missingId;
      }

      id = R.id.from;
      TextView from = ViewBindings.findChildViewById(rootView, id);
      if (from == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.message_read_state;
      TextView messageReadState = ViewBindings.findChildViewById(rootView, id);
      if (messageReadState == null) {
        break missingId;
      }

      id = R.id.text;
      GoerLinkTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root passed to bind must be a LinearLayout. Any other root type throws
      // ClassCastException here, after all six children were already found.
      return new PSessionChatGroupBulletinItemBinding((LinearLayout) rootView, bulletinIv, datetime,
          from, label, messageReadState, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PSessionChatGroupBulletinItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionChatGroupBulletinItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false keeps it
    // detached so that attaching stays under attachToParent's control.
    View root = inflater.inflate(R.layout.p_session_chat_group_bulletin_item, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the inflated root, not on parent, so the lookups are confined to this item's
    // own views.
    return bind(root);
  }
}
