/*
 * Binds the av_chat_audio_waiting layout to its LinearLayout root and a single cancel Button.
 * inflate creates the view tree and passes it to bind. bind finds btn_cancel by id and either
 * returns a binding holding both views or throws a NullPointerException naming btn_cancel.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the av_chat_audio_waiting layout.
 */
public final class AvChatAudioWaitingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  /**
   * Assigns both views unchecked; bind is what ensures btnCancel exists before this is called.
   */
  public AvChatAudioWaitingBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvChatAudioWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout_ attributes wait until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvChatAudioWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root layout parameters for that parent. The
    // separate addView call attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.av_chat_audio_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvChatAudioWaitingBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup, so a break here always leaves id equal to btn_cancel.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new AvChatAudioWaitingBinding((LinearLayout) rootView, btnCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
