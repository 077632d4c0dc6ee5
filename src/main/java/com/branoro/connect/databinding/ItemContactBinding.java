/*
 * Binds the item_contact row, whose root is a SwipeLayout, to typed fields for its checkbox, text
 * views and two inner LinearLayouts. The inflate overloads inflate the row and pass its root to
 * bind, which looks up eight child IDs in a fixed order and throws a NullPointerException naming
 * the first one absent. The swipeLayout field is not looked up: bind takes it from the root view,
 * so it and rootView hold the same object.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.connect.R;

public final class ItemContactBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView deleteMember;

  @NonNull
  public final TextView firstName;

  /**
   * Filled from the item_right_ll ID, whose name differs from this field's.
   */
  @NonNull
  public final LinearLayout itemRightLayout;

  @NonNull
  public final LinearLayout memberLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView setAdmin;

  /**
   * Holds the same SwipeLayout as rootView, so it can never be reported missing.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  public ItemContactBinding(@NonNull SwipeLayout rootView, @NonNull CheckBox checkbox,
      @NonNull TextView deleteMember, @NonNull TextView firstName,
      @NonNull LinearLayout itemRightLayout, @NonNull LinearLayout memberLayout,
      @NonNull TextView name, @NonNull TextView number, @NonNull TextView setAdmin,
      @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.deleteMember = deleteMember;
    this.firstName = firstName;
    this.itemRightLayout = itemRightLayout;
    this.memberLayout = memberLayout;
    this.name = name;
    this.number = number;
    this.setAdmin = setAdmin;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the SwipeLayout root, not the parent, is returned; attachToParent
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Only the eight child lookups can break out; they run checkbox, delete_member, first_name,
    // item_right_ll, member_layout, name, number, set_admin, so with both name and set_admin
    // missing the message names name.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.delete_member;
      TextView deleteMember = ViewBindings.findChildViewById(rootView, id);
      if (deleteMember == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextView firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.item_right_ll;
      LinearLayout itemRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemRightLayout == null) {
        break missingId;
      }

      id = R.id.member_layout;
      LinearLayout memberLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.set_admin;
      TextView setAdmin = ViewBindings.findChildViewById(rootView, id);
      if (setAdmin == null) {
        break missingId;
      }

      // Casting the root rather than searching for it makes the root itself serve as the swipe
      // layout; a root of another type throws ClassCastException here, after all eight lookups
      // pass.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      return new ItemContactBinding((SwipeLayout) rootView, checkbox, deleteMember, firstName,
          itemRightLayout, memberLayout, name, number, setAdmin, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
