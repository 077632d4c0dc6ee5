/*
 * Binds a layout with one MsgCardView, id msg_card_view, that is inflated into a caller-supplied
 * parent, which then acts as the root. inflate requires parent to be non-null, adds the layout's
 * views to it and binds it. bind finds the card view below the given root or throws a
 * NullPointerException with its resource name.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.MsgCardView;
import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionChatCardBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final MsgCardView cardView;

  public PSessionChatCardBinding(@NonNull View rootView, @NonNull MsgCardView cardView) {
    this.rootView = rootView;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_session_chat_card, parent);
    return bind(parent);
  }

  @NonNull
  public static PSessionChatCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.msg_card_view;
      MsgCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      return new PSessionChatCardBinding(rootView, cardView);
    }
    // Reached only after the break. The resource name has the package:type/entry form, for example
    // ending in id/msg_card_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
