/*
 * Binds the p_contacts_recycle_item_group_member layout, whose root is a SwipeLayout from the
 * daimajia swipe library. bind looks up eleven children by ID in a fixed order, from avatar to
 * surface_view, and then reuses the root as swipeLayout. Any missing child stops the lookups and
 * throws with that ID's resource name. inflate only builds the tree and delegates to bind, so both
 * entry points share the same checks.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class PContactsRecycleItemGroupMemberBinding implements ViewBinding {
  /**
   * Root of the item; the same object is also exposed as swipeLayout.
   */
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final TextView deleteMemberBtn;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView groupAssistantNickName;

  @NonNull
  public final McButton label;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nameLin;

  @NonNull
  public final TextView setAdminBtn;

  @NonNull
  public final ConstraintLayout surfaceView;

  /**
   * Holds the root itself, not a child; bind fills it by casting rootView, because
   * findChildViewById never matches the root.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  public PContactsRecycleItemGroupMemberBinding(@NonNull SwipeLayout rootView,
      @NonNull ImageView avatar, @NonNull LinearLayout bottomView, @NonNull McCheckBox checkbox,
      @NonNull TextView deleteMemberBtn, @NonNull TextView description,
      @NonNull TextView groupAssistantNickName, @NonNull McButton label, @NonNull TextView name,
      @NonNull LinearLayout nameLin, @NonNull TextView setAdminBtn,
      @NonNull ConstraintLayout surfaceView, @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bottomView = bottomView;
    this.checkbox = checkbox;
    this.deleteMemberBtn = deleteMemberBtn;
    this.description = description;
    this.groupAssistantNickName = groupAssistantNickName;
    this.label = label;
    this.name = name;
    this.nameLin = nameLin;
    this.setAdminBtn = setAdminBtn;
    this.surfaceView = surfaceView;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsRecycleItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsRecycleItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false gives the root layout params from parent while
    // keeping it detached, so bind receives the SwipeLayout itself; attaching by hand afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.p_contacts_recycle_item_group_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsRecycleItemGroupMemberBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is exited by break on the first null lookup, leaving id at the missing ID
    // for the error message; a layout lacking label would throw only after avatar through
    // group_assistant_nick_name have all been found.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.checkbox;
      McCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.delete_member_btn;
      TextView deleteMemberBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteMemberBtn == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.group_assistant_nick_name;
      TextView groupAssistantNickName = ViewBindings.findChildViewById(rootView, id);
      if (groupAssistantNickName == null) {
        break missingId;
      }

      id = R.id.label;
      McButton label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_lin;
      LinearLayout nameLin = ViewBindings.findChildViewById(rootView, id);
      if (nameLin == null) {
        break missingId;
      }

      id = R.id.set_admin_btn;
      TextView setAdminBtn = ViewBindings.findChildViewById(rootView, id);
      if (setAdminBtn == null) {
        break missingId;
      }

      id = R.id.surface_view;
      ConstraintLayout surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      // Placed after all child lookups, so the cast to SwipeLayout runs only once every child is
      // known to exist; a root of another type throws ClassCastException here.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      return new PContactsRecycleItemGroupMemberBinding((SwipeLayout) rootView, avatar, bottomView,
          checkbox, deleteMemberBtn, description, groupAssistantNickName, label, name, nameLin,
          setAdminBtn, surfaceView, swipeLayout);
    }
    // getResourceName gives the package:type/entry form of the failing ID, for example ending in
    // id/set_admin_btn when only that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
