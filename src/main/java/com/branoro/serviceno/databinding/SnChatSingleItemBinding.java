/*
 * Binds a ConstraintLayout-rooted view tree with six children: a checkbox image, an SNCoverView
 * cover, datetime, summary and title texts, and a ChatBubbleLayout. The inflate overloads inflate
 * R.layout.sn_chat_single_item and delegate to bind. bind resolves the six children in field order
 * and hands them with the root to the constructor. The constructor stores exactly what it is
 * given, so binding through bind is what ties the fields to one tree. The first child not found
 * ends binding with a NullPointerException naming its ID.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;
import com.branoro.serviceno.widget.ChatBubbleLayout;
import com.branoro.serviceno.widget.SNCoverView;

public final class SnChatSingleItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView checkbox;

  @NonNull
  public final SNCoverView cover;

  @NonNull
  public final TextView datetime;

  @NonNull
  public final ChatBubbleLayout newsLayout;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  public SnChatSingleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView checkbox, @NonNull SNCoverView cover,
      @NonNull TextView datetime, @NonNull ChatBubbleLayout newsLayout,
      @NonNull TextView summary, @NonNull TextView title) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.cover = cover;
    this.datetime = datetime;
    this.newsLayout = newsLayout;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnChatSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and has no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnChatSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater only borrows LayoutParams from parent. addView attaches
    // the root when requested, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.sn_chat_single_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnChatSingleItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each of the six lookups. A break therefore leaves the ID of the first
    // missing child, and every lookup after it is skipped. For example, with news_layout absent,
    // summary and title are never searched and the message names news_layout.
    missingId: {
      id = R.id.checkbox;
      AppCompatImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.cover;
      SNCoverView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.datetime;
      TextView datetime = ViewBindings.findChildViewById(rootView, id);
      if (datetime == null) {
        break missingId;
      }

      id = R.id.news_layout;
      ChatBubbleLayout newsLayout = ViewBindings.findChildViewById(rootView, id);
      if (newsLayout == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type passed to bind throws
      // ClassCastException here.
      return new SnChatSingleItemBinding((ConstraintLayout) rootView, checkbox, cover, datetime,
          newsLayout, summary, title);
    }
    // getResourceName turns the integer ID into a package:id/name string, e.g.
    // "<package>:id/cover", for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
