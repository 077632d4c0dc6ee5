/*
 * Binds an audio item layout that is inflated straight into a caller-supplied parent, so the
 * parent itself becomes the binding's root. The views found under it are a length TextView, a
 * SeekBar, a state ImageView, a description TextView, a LinearLayout and a title TextView with the
 * platform id text1. There is no parentless inflate overload. bind resolves the six children in
 * order and throws on the first one missing.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

import java.util.Objects;

public final class PSessionAudioLayoutBinding implements ViewBinding {
  /**
   * Typed as View because it is the view passed to bind, which for inflate is the caller's parent.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView audioLengthText;

  @NonNull
  public final SeekBar audioProgress;

  @NonNull
  public final ImageView audioStateIcon;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final LinearLayout processLayout;

  @NonNull
  public final TextView titleText;

  public PSessionAudioLayoutBinding(@NonNull View rootView, @NonNull TextView audioLengthText,
      @NonNull SeekBar audioProgress, @NonNull ImageView audioStateIcon,
      @NonNull TextView descriptionText, @NonNull LinearLayout processLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.audioLengthText = audioLengthText;
    this.audioProgress = audioProgress;
    this.audioStateIcon = audioStateIcon;
    this.descriptionText = descriptionText;
    this.processLayout = processLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionAudioLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException carrying the message parent, before any inflation.
    Objects.requireNonNull(parent, "parent");
    // This two-argument inflate attaches to parent, so the inflated views are added to it here and
    // parent is what gets bound.
    inflater.inflate(R.layout.p_session_audio_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static PSessionAudioLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.audio_length;
      TextView audioLengthText = ViewBindings.findChildViewById(rootView, id);
      if (audioLengthText == null) {
        break missingId;
      }

      id = R.id.audio_progress;
      SeekBar audioProgress = ViewBindings.findChildViewById(rootView, id);
      if (audioProgress == null) {
        break missingId;
      }

      id = R.id.audio_state_icon;
      ImageView audioStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (audioStateIcon == null) {
        break missingId;
      }

      id = R.id.description;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.process_layout;
      LinearLayout processLayout = ViewBindings.findChildViewById(rootView, id);
      if (processLayout == null) {
        break missingId;
      }

      // Uses the platform id android.R.id.text1 rather than an app id, so an error for it names
      // the android package.
      id = android.R.id.text1;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new PSessionAudioLayoutBinding(rootView, audioLengthText, audioProgress, audioStateIcon,
          descriptionText, processLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
