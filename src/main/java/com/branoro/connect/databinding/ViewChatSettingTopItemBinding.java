/*
 * Binds the view_chat_setting_top_item layout: a RelativeLayout root and five descendants, the
 * LinearLayout view_chat_setting_top and the RelativeLayouts view_cooperation_circle,
 * view_group_announcement, view_history_file and view_history_image. inflate builds the tree
 * detached, may attach it to parent and then calls bind. bind resolves the five in that order and
 * throws a NullPointerException naming the first one it cannot find. The root is cast only when
 * the binding is constructed, so a root of the wrong type shows up as ClassCastException after
 * every lookup succeeds.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewChatSettingTopItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout viewChatSettingTop;

  @NonNull
  public final RelativeLayout viewCooperationCircle;

  @NonNull
  public final RelativeLayout viewGroupAnnouncement;

  @NonNull
  public final RelativeLayout viewHistoryFile;

  @NonNull
  public final RelativeLayout viewHistoryImage;

  public ViewChatSettingTopItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout viewChatSettingTop,
      @NonNull RelativeLayout viewCooperationCircle,
      @NonNull RelativeLayout viewGroupAnnouncement,
      @NonNull RelativeLayout viewHistoryFile,
      @NonNull RelativeLayout viewHistoryImage) {
    this.rootView = rootView;
    this.viewChatSettingTop = viewChatSettingTop;
    this.viewCooperationCircle = viewCooperationCircle;
    this.viewGroupAnnouncement = viewGroupAnnouncement;
    this.viewHistoryFile = viewHistoryFile;
    this.viewHistoryImage = viewHistoryImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatSettingTopItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatSettingTopItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent with attach false provides layout params only; a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_chat_setting_top_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatSettingTopItemBinding bind(@NonNull View rootView) {
    // Rewritten before each lookup; if view_history_file is missing, the break leaves
    // R.id.view_history_file here and view_history_image is never looked up.
    int id;
    missingId: {
      id = R.id.view_chat_setting_top;
      LinearLayout viewChatSettingTop = ViewBindings.findChildViewById(rootView, id);
      if (viewChatSettingTop == null) {
        break missingId;
      }

      id = R.id.view_cooperation_circle;
      // findChildViewById returns the view as the declared variable type, so an ID on a view of
      // another type fails with ClassCastException rather than taking the missing-ID path.
      RelativeLayout viewCooperationCircle = ViewBindings.findChildViewById(rootView, id);
      if (viewCooperationCircle == null) {
        break missingId;
      }

      id = R.id.view_group_announcement;
      RelativeLayout viewGroupAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupAnnouncement == null) {
        break missingId;
      }

      id = R.id.view_history_file;
      RelativeLayout viewHistoryFile = ViewBindings.findChildViewById(rootView, id);
      if (viewHistoryFile == null) {
        break missingId;
      }

      id = R.id.view_history_image;
      RelativeLayout viewHistoryImage = ViewBindings.findChildViewById(rootView, id);
      if (viewHistoryImage == null) {
        break missingId;
      }

      return new ViewChatSettingTopItemBinding((RelativeLayout) rootView, viewChatSettingTop,
          viewCooperationCircle, viewGroupAnnouncement, viewHistoryFile, viewHistoryImage);
    }
    // Only reached through a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
