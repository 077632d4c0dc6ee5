/*
 * Collects the views of the p_session_chat_list_left_cell_item layout: its ConstraintLayout root
 * and thirteen children. The children are three ImageViews, seven TextViews, a ChatBubbleLayout, a
 * ChatExtendBubbleLayout and an McCheckBox. The inflate overloads produce a new detached root,
 * optionally add it to a parent and hand it to bind. bind checks the thirteen IDs in sequence and
 * either returns a fully populated binding or throws with the name of the first missing ID.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.ChatBubbleLayout;
import com.drarezo.session.widget.ChatExtendBubbleLayout;
import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class PSessionChatListLeftCellItemBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, which getRoot returns directly; bind casts its argument to this
   * type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ChatBubbleLayout bubbleLayout;

  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final TextView datetime;

  @NonNull
  public final TextView extLabel;

  @NonNull
  public final ChatExtendBubbleLayout extendBubbleLayout;

  @NonNull
  public final TextView groupAssistantNickName;

  @NonNull
  public final TextView miXinTips;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView nonTrackLogo;

  @NonNull
  public final TextView nonTrackTips;

  @NonNull
  public final TextView readState;

  @NonNull
  public final ImageView tipsIcon;

  /**
   * The constructor does no checks of its own; only bind verifies that each reference was actually
   * found under the root.
   */
  public PSessionChatListLeftCellItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatar, @NonNull ChatBubbleLayout bubbleLayout,
      @NonNull McCheckBox checkbox, @NonNull TextView datetime, @NonNull TextView extLabel,
      @NonNull ChatExtendBubbleLayout extendBubbleLayout,
      @NonNull TextView groupAssistantNickName, @NonNull TextView miXinTips, @NonNull TextView name,
      @NonNull ImageView nonTrackLogo, @NonNull TextView nonTrackTips,
      @NonNull TextView readState, @NonNull ImageView tipsIcon) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bubbleLayout = bubbleLayout;
    this.checkbox = checkbox;
    this.datetime = datetime;
    this.extLabel = extLabel;
    this.extendBubbleLayout = extendBubbleLayout;
    this.groupAssistantNickName = groupAssistantNickName;
    this.miXinTips = miXinTips;
    this.name = name;
    this.nonTrackLogo = nonTrackLogo;
    this.nonTrackTips = nonTrackTips;
    this.readState = readState;
    this.tipsIcon = tipsIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionChatListLeftCellItemBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its ID.
    int id;
    // Checks run in the order written, and the first null ends the block. A root lacking both
    // checkbox and name reports checkbox, and name is never looked up.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bubble_layout;
      // Each typed assignment also casts the found view. A view with this ID but another class
      // throws ClassCastException instead of reaching the missing-ID path.
      ChatBubbleLayout bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }

      id = R.id.checkbox;
      McCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.datetime;
      TextView datetime = ViewBindings.findChildViewById(rootView, id);
      if (datetime == null) {
        break missingId;
      }

      id = R.id.ext_label;
      TextView extLabel = ViewBindings.findChildViewById(rootView, id);
      if (extLabel == null) {
        break missingId;
      }

      id = R.id.extend_bubble_layout;
      ChatExtendBubbleLayout extendBubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (extendBubbleLayout == null) {
        break missingId;
      }

      id = R.id.group_assistant_nick_name;
      TextView groupAssistantNickName = ViewBindings.findChildViewById(rootView, id);
      if (groupAssistantNickName == null) {
        break missingId;
      }

      id = R.id.mi_xin_tips;
      TextView miXinTips = ViewBindings.findChildViewById(rootView, id);
      if (miXinTips == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.non_track_logo;
      ImageView nonTrackLogo = ViewBindings.findChildViewById(rootView, id);
      if (nonTrackLogo == null) {
        break missingId;
      }

      id = R.id.non_track_tips;
      TextView nonTrackTips = ViewBindings.findChildViewById(rootView, id);
      if (nonTrackTips == null) {
        break missingId;
      }

      id = R.id.read_state;
      TextView readState = ViewBindings.findChildViewById(rootView, id);
      if (readState == null) {
        break missingId;
      }

      id = R.id.tips_icon;
      ImageView tipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tipsIcon == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout. A different root type passes all thirteen
      // lookups and then fails on this cast.
      return new PSessionChatListLeftCellItemBinding((ConstraintLayout) rootView, avatar,
          bubbleLayout, checkbox, datetime, extLabel, extendBubbleLayout, groupAssistantNickName,
          miXinTips, name, nonTrackLogo, nonTrackTips, readState, tipsIcon);
    }
    // The resource name, not the raw integer, goes into the message so the absent view can be
    // matched to its layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PSessionChatListLeftCellItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent. The result is a root with no parent-supplied layout
    // params, attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionChatListLeftCellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; with a non-null parent, the inflater still uses it to
    // build layout params for the root.
    View root = inflater.inflate(R.layout.p_session_chat_list_left_cell_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind searches only the new root, so matching IDs elsewhere in parent cannot satisfy the
    // lookups.
    return bind(root);
  }
}
