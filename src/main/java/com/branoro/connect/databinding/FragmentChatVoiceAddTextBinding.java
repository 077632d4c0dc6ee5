/*
 * Gives typed access to the fragment_chat_voice_add_text layout, whose root is a ConstraintLayout.
 * It exposes clear, send and send-voice text views, a VoiceRecognizeImage and two further text
 * views. The inflate overloads build the tree and pass it to bind. bind checks six child ids in
 * field order and throws a NullPointerException naming the first one not found; otherwise it fills
 * the final fields through the constructor.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.VoiceRecognizeImage;
import com.branoro.connect.R;
import com.branoro.connect.R;

public final class FragmentChatVoiceAddTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final TextView btnSendVoice;

  @NonNull
  public final VoiceRecognizeImage btnVoice;

  @NonNull
  public final TextView tvCurrentLanguage;

  @NonNull
  public final TextView tvPress;

  public FragmentChatVoiceAddTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnClear, @NonNull TextView btnSend, @NonNull TextView btnSendVoice,
      @NonNull VoiceRecognizeImage btnVoice, @NonNull TextView tvCurrentLanguage,
      @NonNull TextView tvPress) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnSend = btnSend;
    this.btnSendVoice = btnSendVoice;
    this.btnVoice = btnVoice;
    this.tvCurrentLanguage = tvCurrentLanguage;
    this.tvPress = tvPress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatVoiceAddTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatVoiceAddTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the returned view is the layout root; attaching happens next
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_chat_voice_add_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatVoiceAddTextBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so after a break it still holds the id of the view that
    // returned null, and getResourceName turns that into the resource name used in the message.
    missingId: {
      id = R.id.btn_clear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_send;
      TextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btn_send_voice;
      TextView btnSendVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnSendVoice == null) {
        break missingId;
      }

      id = R.id.btn_voice;
      VoiceRecognizeImage btnVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnVoice == null) {
        break missingId;
      }

      id = R.id.tv_current_language;
      TextView tvCurrentLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentLanguage == null) {
        break missingId;
      }

      id = R.id.tv_press;
      TextView tvPress = ViewBindings.findChildViewById(rootView, id);
      if (tvPress == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentChatVoiceAddTextBinding((ConstraintLayout) rootView, btnClear, btnSend,
          btnSendVoice, btnVoice, tvCurrentLanguage, tvPress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
