/*
 * Binds the activity_group_member layout: a FrameLayout root with a dialog TextView, a
 * StickyListHeadersListView of group members and a Sidebar. The two inflate methods inflate
 * detached and delegate to bind. bind finds the three children by id in order and either returns
 * the binding or throws naming the first missing id. The same three ids are also bound by
 * ActivityGroupCallBinding.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class ActivityGroupMemberBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView dialogText;

  @NonNull
  public final StickyListHeadersListView groupMemberList;

  @NonNull
  public final Sidebar sidebar;

  /**
   * A public constructor that does not check its arguments; only instances built through bind are
   * guaranteed to have every view resolved.
   */
  public ActivityGroupMemberBinding(@NonNull FrameLayout rootView, @NonNull TextView dialogText,
      @NonNull StickyListHeadersListView groupMemberList, @NonNull Sidebar sidebar) {
    this.rootView = rootView;
    this.dialogText = dialogText;
    this.groupMemberList = groupMemberList;
    this.sidebar = sidebar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the root only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupMemberBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups go dialog_tv, then group_member_list, then sidebar, and the first null stops the
      // sequence.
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

      id = R.id.sidebar;
      Sidebar sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, which fails with a ClassCastException if the layout root
      // has another type.
      return new ActivityGroupMemberBinding((FrameLayout) rootView, dialogText, groupMemberList,
          sidebar);
    }
    // Only reachable through a break, so id is the missing child's id. For example, an absent
    // dialog_tv is reported before the other two are even searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
