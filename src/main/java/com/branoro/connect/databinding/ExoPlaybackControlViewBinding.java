/*
 * Gives typed access to the views of the exo_playback_control_view layout, whose root is a
 * LinearLayout. Both inflate overloads build the view tree and hand it to bind. bind finds the
 * duration and position text views, the play button and the progress placeholder, then fills the
 * final fields through the constructor. bind can also wrap a tree that was inflated elsewhere.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.branoro.connect.R;

public final class ExoPlaybackControlViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final TextView position;

  @NonNull
  public final View progressPlaceholder;

  public ExoPlaybackControlViewBinding(@NonNull LinearLayout rootView, @NonNull TextView duration,
      @NonNull ImageButton playButton, @NonNull TextView position,
      @NonNull View progressPlaceholder) {
    this.rootView = rootView;
    this.duration = duration;
    this.playButton = playButton;
    this.position = position;
    this.progressPlaceholder = progressPlaceholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoPlaybackControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoPlaybackControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given, so the returned view is the
    // layout root rather than the parent; the parent then only supplies layout parameters.
    View root = inflater.inflate(R.layout.exo_playback_control_view, parent, false);
    // parent must be non-null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoPlaybackControlViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the first missing
    // view; the lookups run in field order.
    missingId: {
      id = R.id.exo_duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.exo_play_btn;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      id = R.id.exo_progress_placeholder;
      View progressPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (progressPlaceholder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ExoPlaybackControlViewBinding((LinearLayout) rootView, duration, playButton,
          position, progressPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
