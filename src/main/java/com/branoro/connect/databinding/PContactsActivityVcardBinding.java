/*
 * Gives the contact card screen typed access to its card, four TextView buttons (call, chat, mail,
 * SMS), bottom layout and recycler view, all under a RelativeLayout root. inflate builds the tree
 * and passes it to bind, which resolves the seven children in sequence. It stops at the first
 * absent one by throwing a NullPointerException that carries that resource's name.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PContactsActivityVcardBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Looked up under the ID baseViewContent, not an ID matching the field name.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView callButton;

  @NonNull
  public final TextView chatButton;

  @NonNull
  public final TextView mailButton;

  @NonNull
  public final TextView smsButton;

  /**
   * Bound from the layout_bottom ID.
   */
  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RecyclerView recyclerView;

  public PContactsActivityVcardBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardView, @NonNull TextView callButton, @NonNull TextView chatButton,
      @NonNull TextView mailButton, @NonNull TextView smsButton,
      @NonNull LinearLayout bottomLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.callButton = callButton;
    this.chatButton = chatButton;
    this.mailButton = mailButton;
    this.smsButton = smsButton;
    this.bottomLayout = bottomLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsActivityVcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsActivityVcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachment happens on the next lines so bind
    // receives the inflated root itself.
    View root = inflater.inflate(R.layout.p_contacts_activity_vcard, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsActivityVcardBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being resolved; the label's break jumps past the return with this
    // value intact for the error message.
    int id;
    missingId: {
      id = R.id.baseViewContent;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView,
          R.id.baseViewContent);
      if (cardView == null) {
        break missingId;
      }

      // The four buttons are checked in the order call, chat, mail, SMS, so if several are absent
      // the message names the earliest in that sequence.
      id = R.id.btn_call;
      TextView callButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.btn_call);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.btn_chat;
      TextView chatButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.btn_chat);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.btn_mail;
      TextView mailButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.btn_mail);
      if (mailButton == null) {
        break missingId;
      }

      id = R.id.btn_sms;
      TextView smsButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.btn_sms);
      if (smsButton == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.layout_bottom);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView,
          R.id.recyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      // Succeeds only after all seven lookups return non-null; a root that is not a RelativeLayout
      // fails this cast.
      return new PContactsActivityVcardBinding((RelativeLayout) rootView, cardView, callButton,
          chatButton, mailButton, smsButton, bottomLayout, recyclerView);
    }
    // getResourceName converts the numeric ID into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
