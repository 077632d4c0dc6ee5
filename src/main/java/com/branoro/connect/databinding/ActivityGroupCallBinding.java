/*
 * Binds the activity_group_call layout. It has a FrameLayout root with a confirmation
 * LinearLayout, a dialog TextView, a StickyListHeadersListView of group members, an OK Button, a
 * RecyclerView named selectedList and a Sidebar. The inflate methods feed bind, which resolves the
 * six children in order and builds the instance only when all of them are found. The dialog_tv,
 * group_member_list and sidebar ids and types match those bound by ActivityGroupMemberBinding,
 * with the confirm layout, OK button and selected list added.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class ActivityGroupCallBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout confirmLayout;

  @NonNull
  public final TextView dialogText;

  @NonNull
  public final StickyListHeadersListView groupMemberList;

  @NonNull
  public final Button okButton;

  @NonNull
  public final RecyclerView selectedList;

  @NonNull
  public final Sidebar sidebar;

  public ActivityGroupCallBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout confirmLayout, @NonNull TextView dialogText,
      @NonNull StickyListHeadersListView groupMemberList, @NonNull Button okButton,
      @NonNull RecyclerView selectedList, @NonNull Sidebar sidebar) {
    this.rootView = rootView;
    this.confirmLayout = confirmLayout;
    this.dialogText = dialogText;
    this.groupMemberList = groupMemberList;
    this.okButton = okButton;
    this.selectedList = selectedList;
    this.sidebar = sidebar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params. A true attachToParent
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_group_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupCallBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      // The six lookups run in declaration order, and the first missing id stops the rest and
      // skips the constructor.
      id = R.id.confirm_layout;
      LinearLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.dialog_tv;
      TextView dialogText = ViewBindings.findChildViewById(rootView, id);
      if (dialogText == null) {
        break missingId;
      }

      id = R.id.group_member_list;
      StickyListHeadersListView groupMemberList = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberList == null) {
        break missingId;
      }

      // The id ok becomes the field okButton, and selected becomes selectedList.
      id = R.id.ok;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.selected;
      RecyclerView selectedList = ViewBindings.findChildViewById(rootView, id);
      if (selectedList == null) {
        break missingId;
      }

      id = R.id.sidebar;
      Sidebar sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws a
      // ClassCastException.
      return new ActivityGroupCallBinding((FrameLayout) rootView, confirmLayout, dialogText,
          groupMemberList, okButton, selectedList, sidebar);
    }
    // Reached only by a break, so id names the first absent child. For example, if sidebar is the
    // only missing view, the message names sidebar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
