/*
 * Collects the views of the p_session_chat_list_right_cell_item layout: a ConstraintLayout root
 * plus thirteen children. The children are three ImageViews, seven TextViews, a ChatBubbleLayout,
 * a ChatExtendBubbleLayout and an McCheckBox. Either inflate overload builds a new root from the
 * layout, adds it to a parent only on request, and passes it to bind. bind resolves the thirteen
 * IDs one after another and returns a complete binding, or throws naming the first ID it could not
 * find.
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

public final class PSessionChatListRightCellItemBinding implements ViewBinding {
  /**
   * Declared as ConstraintLayout so getRoot can return the exact type; bind enforces this with a
   * cast.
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
   * Assigns the arguments unchecked; the guarantee that none is null comes from bind, which calls
   * this only after every lookup succeeded.
   */
  public PSessionChatListRightCellItemBinding(@NonNull ConstraintLayout rootView,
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
  public static PSessionChatListRightCellItemBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its ID.
    int id;
    // The order of lookups decides which ID is reported. With avatar present but both datetime and
    // readState absent, the message names datetime and the rest are skipped.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bubble_layout;
      // The assignment to a typed local casts the result. A view carrying this ID but of a
      // different class throws ClassCastException rather than breaking out.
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

      // Fails with ClassCastException if the root given to bind is not a ConstraintLayout, even
      // though every child lookup succeeded.
      return new PSessionChatListRightCellItemBinding((ConstraintLayout) rootView, avatar,
          bubbleLayout, checkbox, datetime, extLabel, extendBubbleLayout, groupAssistantNickName,
          miXinTips, name, nonTrackLogo, nonTrackTips, readState, tipsIcon);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PSessionChatListRightCellItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, giving a detached root without layout params from
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionChatListRightCellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.p_session_chat_list_right_cell_item, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // Lookups run on the freshly inflated root, not on parent, so other views in parent cannot be
    // picked up by ID.
    return bind(root);
  }
}
