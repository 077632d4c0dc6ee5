/*
 * Wraps view_sn_code_dialog, a LinearLayout root with two TextViews and two Buttons. bind resolves
 * sn, ssid, state_and_complete and state_and_send_packet in that order beneath the root, throwing
 * a NullPointerException named after the first absent id. Only when all four exist is the root
 * cast to LinearLayout and the binding built.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewSnCodeDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView sn;

  @NonNull
  public final TextView ssid;

  @NonNull
  public final Button stateAndComplete;

  @NonNull
  public final Button stateAndSendPacket;

  public ViewSnCodeDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView sn,
      @NonNull TextView ssid, @NonNull Button stateAndComplete,
      @NonNull Button stateAndSendPacket) {
    this.rootView = rootView;
    this.sn = sn;
    this.ssid = ssid;
    this.stateAndComplete = stateAndComplete;
    this.stateAndSendPacket = stateAndSendPacket;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSnCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSnCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView below. With false, a null parent
    // yields a detached tree without parent layout params.
    View root = inflater.inflate(R.layout.view_sn_code_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSnCodeDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.sn;
      TextView sn = ViewBindings.findChildViewById(rootView, id);
      if (sn == null) {
        break missingId;
      }

      id = R.id.ssid;
      TextView ssid = ViewBindings.findChildViewById(rootView, id);
      if (ssid == null) {
        break missingId;
      }

      id = R.id.state_and_complete;
      // Ids are checked only for presence; a view with this id that is not a Button would throw
      // ClassCastException at this assignment rather than the missing-view exception.
      Button stateAndComplete = ViewBindings.findChildViewById(rootView, id);
      if (stateAndComplete == null) {
        break missingId;
      }

      id = R.id.state_and_send_packet;
      Button stateAndSendPacket = ViewBindings.findChildViewById(rootView, id);
      if (stateAndSendPacket == null) {
        break missingId;
      }

      return new ViewSnCodeDialogBinding((LinearLayout) rootView, sn, ssid, stateAndComplete,
          stateAndSendPacket);
    }
    // For example, with sn and ssid present but state_and_complete absent, id still holds
    // R.id.state_and_complete, and state_and_send_packet is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
