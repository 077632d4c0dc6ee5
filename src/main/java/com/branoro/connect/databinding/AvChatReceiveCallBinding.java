/*
 * Holds the LinearLayout root of the av_chat_receive_call layout with its accept and reject
 * Buttons and a receive icon image. inflate creates the tree and passes it to bind. bind resolves
 * btn_accept, btn_reject and iv_receive_icon in that order and constructs the binding only when
 * all three exist. Otherwise it throws a NullPointerException that names the first absent id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the av_chat_receive_call layout.
 */
public final class AvChatReceiveCallBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnReject;

  @NonNull
  public final ImageView ivReceiveIcon;

  /**
   * Plain field assignment; the guarantee that no view is null comes from bind, not from this
   * constructor.
   */
  public AvChatReceiveCallBinding(@NonNull LinearLayout rootView, @NonNull Button btnAccept,
      @NonNull Button btnReject, @NonNull ImageView ivReceiveIcon) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnReject = btnReject;
    this.ivReceiveIcon = ivReceiveIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvChatReceiveCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvChatReceiveCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for correct layout parameters but does not attach. The addView below
    // attaches only when asked and fails if parent is null.
    View root = inflater.inflate(R.layout.av_chat_receive_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvChatReceiveCallBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching. When btn_reject is missing, for instance,
    // btn_accept has been found, iv_receive_icon is skipped, and id holds btn_reject at the break.
    missingId: {
      id = R.id.btn_accept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btn_reject;
      Button btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.iv_receive_icon;
      ImageView ivReceiveIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivReceiveIcon == null) {
        break missingId;
      }

      // Reached only with all three views found. The root must be a LinearLayout for this cast to
      // succeed.
      return new AvChatReceiveCallBinding((LinearLayout) rootView, btnAccept, btnReject,
          ivReceiveIcon);
    }
    // The exception message carries the resource name of the view that ended the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
