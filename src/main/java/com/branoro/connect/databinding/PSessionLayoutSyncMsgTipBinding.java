/*
 * Wraps p_session_layout_sync_msg_tip, a LinearLayout with an icon ImageView, a close ImageView, a
 * ProgressBar and a title TextView. The inflate overloads funnel into bind, which resolves the
 * four ids in order. It either builds the binding with all of them or throws, naming the first one
 * missing.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the p_session_layout_sync_msg_tip layout.
 */
public final class PSessionLayoutSyncMsgTipBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * icon and ivClose are both ImageViews, told apart only by the ids they were found under:
   * R.id.icon and R.id.iv_close.
   */
  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView title;

  public PSessionLayoutSyncMsgTipBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView ivClose, @NonNull ProgressBar progress, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.ivClose = ivClose;
    this.progress = progress;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionLayoutSyncMsgTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root. Because no parent is given, its XML layout_ attributes produce no
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionLayoutSyncMsgTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_session_layout_sync_msg_tip, parent, false);
    // The binding is created after attaching, so the views are already inside parent when bind
    // searches them.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionLayoutSyncMsgTipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order is icon, iv_close, progress, title. For instance, if progress is missing, id
      // ends as R.id.progress and title is never looked up.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PSessionLayoutSyncMsgTipBinding((LinearLayout) rootView, icon, ivClose, progress,
          title);
    }
    // The name is resolved only on failure, so the success path does no resource-name lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
