/*
 * Binds the right-side call message layout, the largest of these bindings. It has the call
 * container, the content and the date like the left side, but in place of a nick name it holds a
 * progress bar, a read-state text and a state image. The inflate methods build the tree and pass
 * it to bind. bind resolves seven children in a fixed order and constructs the binding only after
 * every lookup succeeds, so each field it sets refers to a found view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewChatCallRightBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout callLayout;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  /**
   * These three fields replace the left side's nick name, and bind checks them after the head
   * image.
   */
  @NonNull
  public final ProgressBar messageProgress;

  @NonNull
  public final TextView messageReadState;

  @NonNull
  public final ImageView messageState;

  @NonNull
  public final RelativeLayout rootLayout;

  public ViewChatCallRightBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout callLayout, @NonNull TextView content, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull ProgressBar messageProgress,
      @NonNull TextView messageReadState, @NonNull ImageView messageState,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.callLayout = callLayout;
    this.content = content;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.messageProgress = messageProgress;
    this.messageReadState = messageReadState;
    this.messageState = messageState;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatCallRightBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and false, so the result is detached and gets no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatCallRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in this call, and the add is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_chat_call_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatCallRightBinding bind(@NonNull View rootView) {
    int id;
    // Each of the seven searches stores its id first, so a break leaves id naming exactly the
    // first absent child.
    missingId: {
      id = R.id.call_layout;
      LinearLayout callLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLayout == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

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

      // Each lookup returns the type of its local. A view that has this id but is not a
      // ProgressBar fails with a ClassCastException, not with the missing-view message.
      id = R.id.message_progress;
      ProgressBar messageProgress = ViewBindings.findChildViewById(rootView, id);
      if (messageProgress == null) {
        break missingId;
      }

      id = R.id.message_read_state;
      TextView messageReadState = ViewBindings.findChildViewById(rootView, id);
      if (messageReadState == null) {
        break missingId;
      }

      id = R.id.message_state;
      ImageView messageState = ViewBindings.findChildViewById(rootView, id);
      if (messageState == null) {
        break missingId;
      }

      // The root layout is exposed both as the root and as a field of its own.
      RelativeLayout rootLayout = (RelativeLayout) rootView;
      // The cast runs only after all seven lookups have succeeded, and it requires the root to be
      // a RelativeLayout.
      return new ViewChatCallRightBinding(rootLayout, callLayout, content, dateTime,
          headImage, messageProgress, messageReadState, messageState, rootLayout);
    }
    // This is reached only through a break, and it converts the failing id into its
    // package-qualified name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
