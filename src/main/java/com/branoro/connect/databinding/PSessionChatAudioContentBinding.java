/*
 * Wraps a layout containing one McAudioView with id audio_view, inflated into the caller's parent
 * so that parent becomes the binding root. inflate checks parent for null, adds the layout's views
 * to it and binds it. bind searches under the given root for audio_view and throws a
 * NullPointerException with the resource name when it is absent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.McAudioView;
import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionChatAudioContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final McAudioView audioView;

  public PSessionChatAudioContentBinding(@NonNull View rootView,
      @NonNull McAudioView audioView) {
    this.rootView = rootView;
    this.audioView = audioView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatAudioContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_session_chat_audio_content, parent);
    return bind(parent);
  }

  /**
   * Accepts any view as root, so an already populated parent can be bound without inflating again,
   * as long as an audio_view sits below it.
   */
  @NonNull
  public static PSessionChatAudioContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.audio_view;
      McAudioView audioView = ViewBindings.findChildViewById(rootView, id);
      if (audioView == null) {
        break missingId;
      }

      return new PSessionChatAudioContentBinding(rootView, audioView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
