/*
 * Binds the meeting_waiting_chat layout, whose three children come from included layouts. bind
 * finds each included root by id under the LinearLayout root and wraps it with that layout's own
 * binding class before moving on to the next. The order is audio waiting, then head, then receive
 * call. The first id not found stops the chain and is reported in a NullPointerException; the
 * composite holder is returned only if all three are found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the meeting_waiting_chat layout.
 */
public final class MeetingWaitingChatBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds a nested binding object rather than a view, built from the view found under
   * R.id.lay_av_chat_audio_waiting.
   */
  @NonNull
  public final AvChatAudioWaitingBinding layAvChatAudioWaiting;

  @NonNull
  public final AvChatHeadBinding layAvChatHead;

  @NonNull
  public final AvChatReceiveCallBinding layAvChatReceiveCall;

  public MeetingWaitingChatBinding(@NonNull LinearLayout rootView,
      @NonNull AvChatAudioWaitingBinding layAvChatAudioWaiting,
      @NonNull AvChatHeadBinding layAvChatHead,
      @NonNull AvChatReceiveCallBinding layAvChatReceiveCall) {
    this.rootView = rootView;
    this.layAvChatAudioWaiting = layAvChatAudioWaiting;
    this.layAvChatHead = layAvChatHead;
    this.layAvChatReceiveCall = layAvChatReceiveCall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingWaitingChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingWaitingChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, and addView below attaches it only when attachToParent is
    // true. A caller that passes a parent with false therefore decides when the view joins the
    // hierarchy.
    View root = inflater.inflate(R.layout.meeting_waiting_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingWaitingChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lay_av_chat_audio_waiting;
      // Found as a plain View and handed to the nested binding's bind, which receives the
      // include's root.
      View layAvChatAudioWaiting = ViewBindings.findChildViewById(rootView, id);
      if (layAvChatAudioWaiting == null) {
        break missingId;
      }
      AvChatAudioWaitingBinding binding_layAvChatAudioWaiting = AvChatAudioWaitingBinding.bind(layAvChatAudioWaiting);

      id = R.id.lay_av_chat_head;
      View layAvChatHead = ViewBindings.findChildViewById(rootView, id);
      if (layAvChatHead == null) {
        break missingId;
      }
      AvChatHeadBinding binding_layAvChatHead = AvChatHeadBinding.bind(layAvChatHead);

      id = R.id.lay_av_chat_receive_call;
      View layAvChatReceiveCall = ViewBindings.findChildViewById(rootView, id);
      if (layAvChatReceiveCall == null) {
        break missingId;
      }
      AvChatReceiveCallBinding binding_layAvChatReceiveCall = AvChatReceiveCallBinding.bind(layAvChatReceiveCall);

      return new MeetingWaitingChatBinding((LinearLayout) rootView, binding_layAvChatAudioWaiting,
          binding_layAvChatHead, binding_layAvChatReceiveCall);
    }
    // Reached only through a break, so id still holds the last id assigned, which is the one whose
    // lookup returned null. For example, if the head view is missing, id is R.id.lay_av_chat_head
    // and the audio-waiting binding already built is discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
