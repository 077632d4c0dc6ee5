/*
 * Binds the conference-enter dialog layout to typed fields: a LinearLayout root, three text views
 * and one image view. inflate builds the view tree and passes its root to bind. bind can also wrap
 * a tree built elsewhere. It resolves each child by id and constructs the binding only when all
 * four are found, otherwise it throws.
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

public final class ViewConfeneceEnterDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView conferenceEnter;

  @NonNull
  public final ImageView conferenceHead;

  @NonNull
  public final TextView conferenceIgnore;

  @NonNull
  public final TextView conferenceTip;

  public ViewConfeneceEnterDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView conferenceEnter, @NonNull ImageView conferenceHead,
      @NonNull TextView conferenceIgnore, @NonNull TextView conferenceTip) {
    this.rootView = rootView;
    this.conferenceEnter = conferenceEnter;
    this.conferenceHead = conferenceHead;
    this.conferenceIgnore = conferenceIgnore;
    this.conferenceTip = conferenceTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConfeneceEnterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewConfeneceEnterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root instead of parent, and that
    // root is the view bind needs. A non-null parent still supplies layout params, and attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.view_confenece_enter_dialog, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewConfeneceEnterDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.conference_enter;
      TextView conferenceEnter = ViewBindings.findChildViewById(rootView, id);
      if (conferenceEnter == null) {
        break missingId;
      }

      id = R.id.conference_head;
      ImageView conferenceHead = ViewBindings.findChildViewById(rootView, id);
      if (conferenceHead == null) {
        break missingId;
      }

      id = R.id.conference_ignore;
      TextView conferenceIgnore = ViewBindings.findChildViewById(rootView, id);
      if (conferenceIgnore == null) {
        break missingId;
      }

      id = R.id.conference_tip;
      TextView conferenceTip = ViewBindings.findChildViewById(rootView, id);
      if (conferenceTip == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, which is why the fields can be marked non-null.
      // The cast needs the root to be a LinearLayout.
      return new ViewConfeneceEnterDialogBinding((LinearLayout) rootView, conferenceEnter,
          conferenceHead, conferenceIgnore, conferenceTip);
    }
    // Example: if conference_enter and conference_head are found but conference_ignore is not, id
    // still holds R.id.conference_ignore, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
