/*
 * Binds a layout holding one TextView with id text, inflated directly into the caller's parent,
 * which then serves as root. inflate rejects a null parent, inflates into it and binds the parent.
 * bind finds the TextView under the given root or throws a NullPointerException naming the id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionChatAudioCallContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView textView;

  public PSessionChatAudioCallContentBinding(@NonNull View rootView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatAudioCallContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Views are added to parent here. Calling this twice on one parent adds a second copy, and
    // bind then finds whichever text view the search reaches first.
    inflater.inflate(R.layout.p_session_chat_audio_call_content, parent);
    return bind(parent);
  }

  @NonNull
  public static PSessionChatAudioCallContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.text;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new PSessionChatAudioCallContentBinding(rootView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
