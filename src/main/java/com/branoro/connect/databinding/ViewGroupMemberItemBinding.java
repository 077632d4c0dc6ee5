/*
 * Binds the view_group_member_item layout, a SwipeLayout root holding an action area with delete
 * and set-admin labels, a checkbox, an icon, name, note and subtitle labels, and two inner
 * layouts. inflate builds the tree from the layout resource and hands its root to bind. bind
 * resolves ten descendant views in a fixed order and uses the root itself as swipeView. The first
 * ID not found stops the sequence and is named in a NullPointerException, so an instance exists
 * only when all ten were found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class ViewGroupMemberItemBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot; bind stores it only after a SwipeLayout cast.
   */
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final LinearLayout actionLayout;

  /**
   * Its type is McCheckBox, so the layout's checkbox element must be that class or a subclass for
   * the assignment in bind to type-check at runtime.
   */
  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final TextView deleteMember;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final LinearLayout itemRightLl;

  @NonNull
  public final RelativeLayout memberLayout;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView noteTv;

  @NonNull
  public final TextView setAdmin;

  @NonNull
  public final TextView subtitleTv;

  /**
   * Same object as rootView, taken by casting the root rather than by a lookup.
   */
  @NonNull
  public final SwipeLayout swipeView;

  public ViewGroupMemberItemBinding(@NonNull SwipeLayout rootView,
      @NonNull LinearLayout actionLayout, @NonNull McCheckBox checkbox,
      @NonNull TextView deleteMember, @NonNull ImageView iconIv,
      @NonNull LinearLayout itemRightLl, @NonNull RelativeLayout memberLayout,
      @NonNull TextView nameTv, @NonNull TextView noteTv, @NonNull TextView setAdmin,
      @NonNull TextView subtitleTv, @NonNull SwipeLayout swipeView) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.checkbox = checkbox;
    this.deleteMember = deleteMember;
    this.iconIv = iconIv;
    this.itemRightLl = itemRightLl;
    this.memberLayout = memberLayout;
    this.nameTv = nameTv;
    this.noteTv = noteTv;
    this.setAdmin = setAdmin;
    this.subtitleTv = subtitleTv;
    this.swipeView = swipeView;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root rather than parent, which bind requires; a true
    // flag then needs a non-null parent at addView.
    View root = inflater.inflate(R.layout.view_group_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupMemberItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a failed lookup reports its resource name
    int id;
    // The ten checks run top to bottom, so the reported ID is always the earliest absent view in
    // this order.
    missingId: {
      id = R.id.action_layout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.checkbox;
      McCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.delete_member;
      TextView deleteMember = ViewBindings.findChildViewById(rootView, id);
      if (deleteMember == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.item_right_ll;
      LinearLayout itemRightLl = ViewBindings.findChildViewById(rootView, id);
      if (itemRightLl == null) {
        break missingId;
      }

      id = R.id.member_layout;
      RelativeLayout memberLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberLayout == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.note_tv;
      TextView noteTv = ViewBindings.findChildViewById(rootView, id);
      // Example: if both note_tv and set_admin are absent, the seven earlier lookups pass, the
      // break happens here with id set to R.id.note_tv, and set_admin is never checked.
      if (noteTv == null) {
        break missingId;
      }

      id = R.id.set_admin;
      TextView setAdmin = ViewBindings.findChildViewById(rootView, id);
      if (setAdmin == null) {
        break missingId;
      }

      id = R.id.subtitle_tv;
      TextView subtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTv == null) {
        break missingId;
      }

      // A root that is not a SwipeLayout fails here with a ClassCastException, only after all ten
      // children were found.
      SwipeLayout swipeView = (SwipeLayout) rootView;

      return new ViewGroupMemberItemBinding((SwipeLayout) rootView, actionLayout, checkbox,
          deleteMember, iconIv, itemRightLl, memberLayout, nameTv, noteTv, setAdmin, subtitleTv,
          swipeView);
    }
    // Reached only through a break, converting the last assigned id into its package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
