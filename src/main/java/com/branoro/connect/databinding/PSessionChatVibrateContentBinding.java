/*
 * Exposes one LottieAnimationView found under a root as a typed field. inflate adds the layout's
 * views to a required parent and binds that parent, so getRoot() returns the caller's container;
 * bind throws naming anim_view when that view is absent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionChatVibrateContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final LottieAnimationView animView;

  public PSessionChatVibrateContentBinding(@NonNull View rootView,
      @NonNull LottieAnimationView animView) {
    this.rootView = rootView;
    this.animView = animView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatVibrateContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // With a null parent this throws right away, with "parent" as its message.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.p_session_chat_vibrate_content, parent);
    // The inflater attached the views to parent and returned it, which is why parent, not a new
    // view, is bound.
    return bind(parent);
  }

  @NonNull
  public static PSessionChatVibrateContentBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break means anim_view was not found beneath rootView.
    missingId: {
      id = R.id.anim_view;
      LottieAnimationView animView = ViewBindings.findChildViewById(rootView, id);
      if (animView == null) {
        break missingId;
      }

      return new PSessionChatVibrateContentBinding(rootView, animView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
