/*
 * Binds the rich voice layout: a LinearLayout root holding a length text, a play image and a
 * waveform image. bind takes container straight from the root, then looks up the three children by
 * id in order and builds the binding only when all are present. Any missing child stops the
 * lookups and makes bind throw with that child's resource name.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewRichVoiceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView voiceLength;

  @NonNull
  public final ImageView voicePlay;

  @NonNull
  public final ImageView voiceWaveform;

  public ViewRichVoiceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView voiceLength, @NonNull ImageView voicePlay,
      @NonNull ImageView voiceWaveform) {
    this.rootView = rootView;
    this.container = container;
    this.voiceLength = voiceLength;
    this.voicePlay = voicePlay;
    this.voiceWaveform = voiceWaveform;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRichVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRichVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the inflated root's layout parameters without attaching it; attaching follows
    // only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_rich_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRichVoiceBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      // This cast runs before any id is set, so a root that is not a LinearLayout throws
      // ClassCastException; the throw below is reached only after id was assigned, as every break
      // follows an assignment.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.voice_length;
      TextView voiceLength = ViewBindings.findChildViewById(rootView, id);
      if (voiceLength == null) {
        break missingId;
      }

      id = R.id.voice_play;
      ImageView voicePlay = ViewBindings.findChildViewById(rootView, id);
      if (voicePlay == null) {
        break missingId;
      }

      id = R.id.voice_waveform;
      ImageView voiceWaveform = ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveform == null) {
        break missingId;
      }

      return new ViewRichVoiceBinding((LinearLayout) rootView, container, voiceLength, voicePlay,
          voiceWaveform);
    }
    // For example, a layout lacking voice_waveform reports that id after the length and play views
    // were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
