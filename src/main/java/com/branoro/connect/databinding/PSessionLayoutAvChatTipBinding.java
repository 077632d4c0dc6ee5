/*
 * Wraps p_session_layout_av_chat_tip, a LinearLayout holding a join Button, an icon ImageView and
 * two TextViews. inflate builds the views and passes the root to bind. bind fetches the four
 * children in order and builds the binding only when every one exists. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the p_session_layout_av_chat_tip layout.
 */
public final class PSessionLayoutAvChatTipBinding implements ViewBinding {
  /**
   * The same object getRoot returns. It is typed as LinearLayout, so callers get LinearLayout
   * methods without casting.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnJoin;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvSessionAvChatCreator;

  @NonNull
  public final TextView tvSessionAvChatType;

  public PSessionLayoutAvChatTipBinding(@NonNull LinearLayout rootView, @NonNull Button btnJoin,
      @NonNull ImageView ivIcon, @NonNull TextView tvSessionAvChatCreator,
      @NonNull TextView tvSessionAvChatType) {
    this.rootView = rootView;
    this.btnJoin = btnJoin;
    this.ivIcon = ivIcon;
    this.tvSessionAvChatCreator = tvSessionAvChatCreator;
    this.tvSessionAvChatType = tvSessionAvChatType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionLayoutAvChatTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument inflate with no parent. The root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionLayoutAvChatTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_session_layout_av_chat_tip, parent, false);
    if (attachToParent) {
      // The root is added after inflation, so bind runs on a root that is already in parent. If a
      // required child is missing, the exception is thrown with the root still attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionLayoutAvChatTipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The checks run in order: btn_join, iv_icon, tv_session_av_chat_creator,
      // tv_session_av_chat_type. Any null leaves the block at once, with id set to that view's id.
      id = R.id.btn_join;
      Button btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_session_av_chat_creator;
      TextView tvSessionAvChatCreator = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionAvChatCreator == null) {
        break missingId;
      }

      id = R.id.tv_session_av_chat_type;
      TextView tvSessionAvChatType = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionAvChatType == null) {
        break missingId;
      }

      return new PSessionLayoutAvChatTipBinding((LinearLayout) rootView, btnJoin, ivIcon,
          tvSessionAvChatCreator, tvSessionAvChatType);
    }
    // NullPointerException is unchecked, so callers need no try block, and a layout mismatch shows
    // up at the first bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
