/*
 * Binds a mail notification chat item: a ConstraintLayout root with a detail button TextView, a
 * checkbox image, date-time, sender and title TextViews, and a LinearLayout container. bind
 * resolves the six children by id in the order btn_detail, checkbox, datetime, from, item_contain,
 * mail_title. A missing child ends the search with a NullPointerException that names it. The
 * fields are final, so each instance stays tied to the one view tree it was built from.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;

public final class SnChatMailNotifyItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView detailButton;

  @NonNull
  public final AppCompatImageView checkBox;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final TextView from;

  /**
   * Found among the root's descendants by the id item_contain, so it is a different view from
   * rootView.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView mailTitle;

  public SnChatMailNotifyItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView detailButton, @NonNull AppCompatImageView checkBox,
      @NonNull TextView dateTime, @NonNull TextView from, @NonNull LinearLayout itemContainer,
      @NonNull TextView mailTitle) {
    this.rootView = rootView;
    this.detailButton = detailButton;
    this.checkBox = checkBox;
    this.dateTime = dateTime;
    this.from = from;
    this.itemContainer = itemContainer;
    this.mailTitle = mailTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnChatMailNotifyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnChatMailNotifyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching applies its layout params; attaching is the
    // separate addView step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sn_chat_mail_notify_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnChatMailNotifyItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_detail;
      TextView detailButton = ViewBindings.findChildViewById(rootView, id);
      if (detailButton == null) {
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

      id = R.id.from;
      TextView from = ViewBindings.findChildViewById(rootView, id);
      if (from == null) {
        break missingId;
      }

      id = R.id.item_contain;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.mail_title;
      TextView mailTitle = ViewBindings.findChildViewById(rootView, id);
      if (mailTitle == null) {
        break missingId;
      }

      // All six lookups have succeeded at this point; the root must be a ConstraintLayout or the
      // cast throws.
      return new SnChatMailNotifyItemBinding((ConstraintLayout) rootView, detailButton, checkBox,
          dateTime, from, itemContainer, mailTitle);
    }
    // If, say, from is absent, the first three lookups pass, id equals R.id.from at the break, and
    // the message ends in a name like package:id/from.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
