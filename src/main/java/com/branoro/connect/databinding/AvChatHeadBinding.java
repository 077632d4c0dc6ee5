/*
 * Wraps the av_chat_head layout: a LinearLayout root holding a user head image, a waiting-tips
 * label and a user name label. inflate builds the view tree and delegates to bind. bind looks up
 * the three children by id in order and returns a binding only if all are found. Otherwise it
 * throws a NullPointerException with the first missing view's resource name, so no field of a
 * returned binding is null.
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

/**
 * Binding for the av_chat_head layout.
 */
public final class AvChatHeadBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivUserHead;

  @NonNull
  public final TextView tvAvAudioChatWaitingTips;

  @NonNull
  public final TextView tvAvUserName;

  /**
   * Stores views without checks; only instances built through bind are known to be complete.
   */
  public AvChatHeadBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivUserHead,
      @NonNull TextView tvAvAudioChatWaitingTips, @NonNull TextView tvAvUserName) {
    this.rootView = rootView;
    this.ivUserHead = ivUserHead;
    this.tvAvAudioChatWaitingTips = tvAvAudioChatWaitingTips;
    this.tvAvUserName = tvAvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvChatHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvChatHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used to resolve the root's layout parameters, while attaching happens in the
    // addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.av_chat_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvChatHeadBinding bind(@NonNull View rootView) {
    int id;
    // The order is iv_user_head, tv_av_audio_chat_waiting_tips, tv_av_user_name. If the tips label
    // is missing, the break leaves id naming it, and tv_av_user_name is never looked up.
    missingId: {
      id = R.id.iv_user_head;
      // findChildViewById searches beneath rootView and casts the match to ImageView. A
      // differently typed element with this id fails with ClassCastException rather than being
      // treated as missing.
      ImageView ivUserHead = ViewBindings.findChildViewById(rootView, id);
      if (ivUserHead == null) {
        break missingId;
      }

      id = R.id.tv_av_audio_chat_waiting_tips;
      TextView tvAvAudioChatWaitingTips = ViewBindings.findChildViewById(rootView, id);
      if (tvAvAudioChatWaitingTips == null) {
        break missingId;
      }

      id = R.id.tv_av_user_name;
      TextView tvAvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvAvUserName == null) {
        break missingId;
      }

      // All three lookups succeeded. The cast requires a LinearLayout as the layout's root
      // element.
      return new AvChatHeadBinding((LinearLayout) rootView, ivUserHead, tvAvAudioChatWaitingTips,
          tvAvUserName);
    }
    // Turns the saved int id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
