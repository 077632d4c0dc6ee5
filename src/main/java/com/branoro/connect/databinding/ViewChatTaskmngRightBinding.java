/*
 * Wraps an inflated view_chat_taskmng_right layout in a holder whose final fields reference its
 * date, head image, progress bar, read-state text, state icon and root views. inflate produces the
 * tree and always routes it through bind, which resolves each child by id in a fixed sequence and
 * only then constructs the holder. root and layout hold the same RelativeLayout object. If any
 * child is absent, bind throws a NullPointerException carrying the resource name of the first
 * missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewChatTaskmngRightBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView readState;

  @NonNull
  public final ImageView state;

  @NonNull
  public final RelativeLayout layout;

  public ViewChatTaskmngRightBinding(@NonNull RelativeLayout root, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull ProgressBar progress, @NonNull TextView readState,
      @NonNull ImageView state, @NonNull RelativeLayout layout) {
    this.root = root;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.progress = progress;
    this.readState = readState;
    this.state = state;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewChatTaskmngRightBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the result is detached and its root has no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatTaskmngRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_chat_taskmng_right, parent, false);
    // Attaching after inflating with attachToRoot false lets bind receive the new root rather than
    // the parent; passing true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatTaskmngRightBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // Five ids are checked: date_time, head_image, message_progress, message_read_state,
    // message_state. If both message_progress and message_state are missing, the error names
    // message_progress, because the block exits at the first null.
    missingId: {
      id = R.id.date_time;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.head_image;
      ImageView headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.message_progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.message_read_state;
      TextView readState = ViewBindings.findChildViewById(rootView, id);
      if (readState == null) {
        break missingId;
      }

      id = R.id.message_state;
      ImageView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      RelativeLayout layout = (RelativeLayout) rootView;

      return new ViewChatTaskmngRightBinding((RelativeLayout) rootView, dateTime, headImage,
          progress, readState, state, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
