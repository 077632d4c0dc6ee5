/*
 * Binds one right-side chat list cell to typed fields: avatar and checkbox AppCompatImageViews, a
 * ChatBubbleLayout and a date-time TextView under a ConstraintLayout root. It mirrors the
 * left-side cell binding id for id and differs only in the layout resource it inflates. bind is
 * the one place the views are resolved; the inflate overloads build the tree and pass it there.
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

public final class SnChatListRightCellItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView avatar;

  @NonNull
  public final ChatBubbleLayout bubbleLayout;

  @NonNull
  public final AppCompatImageView checkBox;

  @NonNull
  public final TextView dateTime;

  public SnChatListRightCellItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView avatar, @NonNull ChatBubbleLayout bubbleLayout,
      @NonNull AppCompatImageView checkBox, @NonNull TextView dateTime) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bubbleLayout = bubbleLayout;
    this.checkBox = checkBox;
    this.dateTime = dateTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnChatListRightCellItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnChatListRightCellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. The cell is attached by addView below if
    // asked, and a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.sn_chat_list_right_cell_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnChatListRightCellItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order avatar, bubble_layout, checkbox, datetime; id is updated before
      // each one so that a failure reports the right name.
      id = R.id.avatar;
      AppCompatImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bubble_layout;
      ChatBubbleLayout bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }

      id = R.id.checkbox;
      AppCompatImageView checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.datetime;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      return new SnChatListRightCellItemBinding((ConstraintLayout) rootView, avatar, bubbleLayout,
          checkBox, dateTime);
    }
    // For a layout missing both checkbox and datetime, only checkbox is reported, since the first
    // break ends the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
