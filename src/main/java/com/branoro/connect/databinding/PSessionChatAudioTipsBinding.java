/*
 * Gives typed access to an audio tip layout: a ConstraintLayout root with a close ImageView and
 * two TextViews for mode and switch. The inflate overloads inflate it unattached and pass the root
 * to bind. bind looks up the three children in order and returns the holder, or throws a
 * NullPointerException naming the first missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSessionChatAudioTipsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView modeText;

  @NonNull
  public final TextView switchText;

  public PSessionChatAudioTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView modeText, @NonNull TextView switchText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.modeText = modeText;
    this.switchText = switchText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatAudioTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience for a standalone root, with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionChatAudioTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the inflater from attaching, so attachToParent alone decides. With
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.p_session_chat_audio_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionChatAudioTipsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // For example, if p_session_audio_tip_mode is absent, the block breaks with id holding that
    // id, and p_session_audio_tip_switch is never searched.
    missingId: {
      id = R.id.p_session_audio_tip_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.p_session_audio_tip_mode;
      TextView modeText = ViewBindings.findChildViewById(rootView, id);
      if (modeText == null) {
        break missingId;
      }

      id = R.id.p_session_audio_tip_switch;
      TextView switchText = ViewBindings.findChildViewById(rootView, id);
      if (switchText == null) {
        break missingId;
      }

      // The root is cast rather than looked up, which throws ClassCastException if bind receives a
      // view that is not a ConstraintLayout.
      return new PSessionChatAudioTipsBinding((ConstraintLayout) rootView, closeButton, modeText,
          switchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
