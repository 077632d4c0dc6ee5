/*
 * Provides a typed VideoView found beneath a root. inflate puts the layout's views into a parent
 * that must be non-null and binds that parent as the root; bind throws, naming video_view, if the
 * view cannot be found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.VideoView;
import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionChatVideoContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final VideoView videoView;

  public PSessionChatVideoContentBinding(@NonNull View rootView, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatVideoContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws with the message "parent" before inflation if parent is null.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_session_chat_video_content, parent);
    // parent now contains the inflated views and is used as both root and search scope.
    return bind(parent);
  }

  @NonNull
  public static PSessionChatVideoContentBinding bind(@NonNull View rootView) {
    int id;
    // A null result breaks out here, skipping the constructor and reaching the throw below.
    missingId: {
      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new PSessionChatVideoContentBinding(rootView, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
