/*
 * Holds one TextView, message, found under a root and typed for callers. inflate attaches the
 * layout's views to a non-null parent and binds the parent itself; bind alone throws, naming the
 * id, if message is not found.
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

public final class PSessionChatZoomVideoContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView message;

  public PSessionChatZoomVideoContentBinding(@NonNull View rootView, @NonNull TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatZoomVideoContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message "parent" when parent is null.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_session_chat_zoom_video_content, parent);
    // Because the views were attached to parent, parent serves as the root and as the search
    // scope.
    return bind(parent);
  }

  @NonNull
  public static PSessionChatZoomVideoContentBinding bind(@NonNull View rootView) {
    int id;
    // Reaching the return means message was found; a break leads to the exception below.
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new PSessionChatZoomVideoContentBinding(rootView, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
