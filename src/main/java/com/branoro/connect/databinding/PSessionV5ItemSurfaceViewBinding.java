/*
 * Binds the V5 session item surface layout to a holder of its checkbox, wrapper, constraint-based
 * item container, title icon, date, icon, mute image, subtitle and title. inflate builds the tree
 * and hands the root to bind. bind searches the ids in declaration order, throws naming the first
 * id absent from the layout, and otherwise casts the root to FrameLayout and builds the holder.
 * Several ids are the same as in the older surface binding but expect other classes here, so one
 * layout resource cannot serve both bindings unless each view suits both sets of types.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class PSessionV5ItemSurfaceViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final LinearLayout checkboxWrapper;

  /**
   * Must be a ConstraintLayout in this layout; the same item_layout id is read as a RelativeLayout
   * in the older surface binding.
   */
  @NonNull
  public final ConstraintLayout itemLayout;

  /**
   * item_title_icon is the one child id this layout requires beyond the older surface binding's
   * set of this kind.
   */
  @NonNull
  public final ImageView itemTitleIcon;

  @NonNull
  public final TextView messageItemDate;

  @NonNull
  public final ImageView messageItemIcon;

  /**
   * A plain ImageView is enough here, so any ImageView subclass under message_item_mute is
   * accepted.
   */
  @NonNull
  public final ImageView messageItemMute;

  /**
   * Read as a plain TextView, so only TextView methods are reachable through this field.
   */
  @NonNull
  public final TextView messageItemSubtitle;

  @NonNull
  public final TextView messageItemTitle;

  public PSessionV5ItemSurfaceViewBinding(@NonNull FrameLayout rootView,
      @NonNull McCheckBox checkbox, @NonNull LinearLayout checkboxWrapper,
      @NonNull ConstraintLayout itemLayout, @NonNull ImageView itemTitleIcon,
      @NonNull TextView messageItemDate, @NonNull ImageView messageItemIcon,
      @NonNull ImageView messageItemMute, @NonNull TextView messageItemSubtitle,
      @NonNull TextView messageItemTitle) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.checkboxWrapper = checkboxWrapper;
    this.itemLayout = itemLayout;
    this.itemTitleIcon = itemTitleIcon;
    this.messageItemDate = messageItemDate;
    this.messageItemIcon = messageItemIcon;
    this.messageItemMute = messageItemMute;
    this.messageItemSubtitle = messageItemSubtitle;
    this.messageItemTitle = messageItemTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionV5ItemSurfaceViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionV5ItemSurfaceViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false means the inflated root, not the parent, comes back. The manual addView then
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.p_session_v5_item_surface_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionV5ItemSurfaceViewBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // Each null result breaks out with id naming that lookup. For example, a layout missing both
    // item_title_icon and message_item_title fails on item_title_icon, since it is searched first.
    missingId: {
      id = R.id.checkbox;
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
      // The local's declared type drives the generic cast, so a non-ConstraintLayout under
      // item_layout throws ClassCastException here.
      ConstraintLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.item_title_icon;
      ImageView itemTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemTitleIcon == null) {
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
      ImageView messageItemMute = ViewBindings.findChildViewById(rootView, id);
      if (messageItemMute == null) {
        break missingId;
      }

      id = R.id.message_item_subtitle;
      TextView messageItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (messageItemSubtitle == null) {
        break missingId;
      }

      id = R.id.message_item_title;
      TextView messageItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageItemTitle == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root class shows up only once every child lookup has
      // passed.
      return new PSessionV5ItemSurfaceViewBinding((FrameLayout) rootView, checkbox, checkboxWrapper,
          itemLayout, itemTitleIcon, messageItemDate, messageItemIcon, messageItemMute,
          messageItemSubtitle, messageItemTitle);
    }
    // The id left over from the failed lookup is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
