/*
 * Binds the chat settings layout, R.layout.p_session_activity_chat_setting, to six typed child
 * fields under a LinearLayout root. inflate loads the layout and forwards its root to bind. bind
 * looks up the children in a fixed order and stops at the first absent one, which it reports by
 * resource name in a NullPointerException. Three of the fields share the SettingOptionView type,
 * so only their IDs tell them apart.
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

import com.drarezo.widget.SettingOptionView;
import com.branoro.connect.R;

public final class PSessionActivityChatSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  /**
   * clearLocalTv, historyTv and stickySwitch are all SettingOptionView, so swapping their IDs
   * would still bind without error and would only wire the wrong rows.
   */
  @NonNull
  public final SettingOptionView clearLocalTv;

  /**
   * Typed as a LinearLayout, so only View and LinearLayout methods are reachable through this
   * field.
   */
  @NonNull
  public final LinearLayout createGroupBtn;

  @NonNull
  public final SettingOptionView historyTv;

  /**
   * Field and ID names differ: nameText is looked up under R.id.name, so renaming the field
   * does not change the lookup.
   */
  @NonNull
  public final TextView nameText;

  @NonNull
  public final SettingOptionView stickySwitch;

  public PSessionActivityChatSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView avatar, @NonNull SettingOptionView clearLocalTv,
      @NonNull LinearLayout createGroupBtn, @NonNull SettingOptionView historyTv,
      @NonNull TextView nameText, @NonNull SettingOptionView stickySwitch) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.clearLocalTv = clearLocalTv;
    this.createGroupBtn = createGroupBtn;
    this.historyTv = historyTv;
    this.nameText = nameText;
    this.stickySwitch = stickySwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionActivityChatSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionActivityChatSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root, which bind then casts
    // to LinearLayout. Attaching is done separately with addView.
    View root = inflater.inflate(R.layout.p_session_activity_chat_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionActivityChatSettingBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one breaks out to the exception.
    int id;
    // For example, if avatar is found but clear_local_tv is not, id holds clear_local_tv at the
    // break, the exception names it, and history_tv onward is never looked up.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.clear_local_tv;
      SettingOptionView clearLocalTv = ViewBindings.findChildViewById(rootView, id);
      if (clearLocalTv == null) {
        break missingId;
      }

      id = R.id.create_group_btn;
      LinearLayout createGroupBtn = ViewBindings.findChildViewById(rootView, id);
      if (createGroupBtn == null) {
        break missingId;
      }

      id = R.id.history_tv;
      SettingOptionView historyTv = ViewBindings.findChildViewById(rootView, id);
      if (historyTv == null) {
        break missingId;
      }

      id = R.id.name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.sticky_switch;
      SettingOptionView stickySwitch = ViewBindings.findChildViewById(rootView, id);
      if (stickySwitch == null) {
        break missingId;
      }

      // The cast needs the passed root to be a LinearLayout; a different root type throws
      // ClassCastException even when every child was found.
      return new PSessionActivityChatSettingBinding((LinearLayout) rootView, avatar, clearLocalTv,
          createGroupBtn, historyTv, nameText, stickySwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
