/*
 * Binds the session item's surface layout to a holder, so callers reach its checkbox, icon, title,
 * subtitle, date, mute image, layout containers and new-message view as fields instead of
 * searching the tree each time. inflate creates the tree and forwards the root to bind. bind
 * resolves each id in the order the fields are declared, stops at the first missing one and throws
 * with its resource name. Only after all lookups succeed is the root cast to FrameLayout, and the
 * cast result is stored in both rootView and rootFrame, so the two fields refer to the same
 * object.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class PSessionSessionItemSurfaceViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final LinearLayout checkboxWrapper;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView messageItemDate;

  @NonNull
  public final ImageView messageItemIcon;

  /**
   * Declared as AppCompatImageView, so the layout must place that class or a subclass under
   * message_item_mute. Any other class makes bind fail with ClassCastException rather than with
   * the missing-view exception.
   */
  @NonNull
  public final AppCompatImageView messageItemMute;

  @NonNull
  public final EmojiconTextView messageItemSubtitle;

  @NonNull
  public final TextView messageItemTitle;

  @NonNull
  public final LinearLayout sessionContentLayout;

  /**
   * Typed as plain View, so any widget may carry this id in the layout, and callers get only View
   * methods such as visibility without a cast.
   */
  @NonNull
  public final View sessionHasNewMsg;

  @NonNull
  public final LinearLayout sessionRightLayout;

  /**
   * Holds the same object as rootView, taken from the same cast in bind. A change made through
   * either reference is seen through the other.
   */
  @NonNull
  public final FrameLayout rootFrame;

  public PSessionSessionItemSurfaceViewBinding(@NonNull FrameLayout rootView,
      @NonNull McCheckBox checkbox, @NonNull LinearLayout checkboxWrapper,
      @NonNull RelativeLayout itemLayout, @NonNull TextView messageItemDate,
      @NonNull ImageView messageItemIcon, @NonNull AppCompatImageView messageItemMute,
      @NonNull EmojiconTextView messageItemSubtitle, @NonNull TextView messageItemTitle,
      @NonNull LinearLayout sessionContentLayout, @NonNull View sessionHasNewMsg,
      @NonNull LinearLayout sessionRightLayout, @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.checkboxWrapper = checkboxWrapper;
    this.itemLayout = itemLayout;
    this.messageItemDate = messageItemDate;
    this.messageItemIcon = messageItemIcon;
    this.messageItemMute = messageItemMute;
    this.messageItemSubtitle = messageItemSubtitle;
    this.messageItemTitle = messageItemTitle;
    this.sessionContentLayout = sessionContentLayout;
    this.sessionHasNewMsg = sessionHasNewMsg;
    this.sessionRightLayout = sessionRightLayout;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionSessionItemSurfaceViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left without container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionSessionItemSurfaceViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the call return the inflated root, not the parent. The
    // manual addView below then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.p_session_session_item_surface_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionSessionItemSurfaceViewBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first gap. For example, if only session_content_layout is missing, the
    // eight views before it are found and the break leaves id set to session_content_layout.
    // session_has_new_msg and session_right_layout are then never searched.
    missingId: {
      id = R.id.checkbox;
      // findChildViewById is generic, and the type of the receiving local decides the cast. A view
      // of another class under this id therefore raises ClassCastException at this assignment.
      McCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.checkbox_wrapper;
      LinearLayout checkboxWrapper = ViewBindings.findChildViewById(rootView, id);
      if (checkboxWrapper == null) {
        break missingId;
      }

      id = R.id.item_layout;
      RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.message_item_date;
      TextView messageItemDate = ViewBindings.findChildViewById(rootView, id);
      if (messageItemDate == null) {
        break missingId;
      }

      id = R.id.message_item_icon;
      ImageView messageItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageItemIcon == null) {
        break missingId;
      }

      id = R.id.message_item_mute;
      AppCompatImageView messageItemMute = ViewBindings.findChildViewById(rootView, id);
      if (messageItemMute == null) {
        break missingId;
      }

      id = R.id.message_item_subtitle;
      EmojiconTextView messageItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (messageItemSubtitle == null) {
        break missingId;
      }

      id = R.id.message_item_title;
      TextView messageItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageItemTitle == null) {
        break missingId;
      }

      id = R.id.session_content_layout;
      LinearLayout sessionContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (sessionContentLayout == null) {
        break missingId;
      }

      id = R.id.session_has_new_msg;
      View sessionHasNewMsg = ViewBindings.findChildViewById(rootView, id);
      if (sessionHasNewMsg == null) {
        break missingId;
      }

      id = R.id.session_right_layout;
      LinearLayout sessionRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (sessionRightLayout == null) {
        break missingId;
      }

      // Reached only when every child exists, so a root that is not a FrameLayout fails here with
      // ClassCastException instead of the missing-view exception.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new PSessionSessionItemSurfaceViewBinding((FrameLayout) rootView, checkbox,
          checkboxWrapper, itemLayout, messageItemDate, messageItemIcon, messageItemMute,
          messageItemSubtitle, messageItemTitle, sessionContentLayout, sessionHasNewMsg,
          sessionRightLayout, rootFrame);
    }
    // The resource name of whichever id was last attempted becomes part of the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
