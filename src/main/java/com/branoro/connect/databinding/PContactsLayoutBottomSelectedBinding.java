/*
 * Binds the bottom selection bar layout, whose ConstraintLayout root also serves as the okButton
 * field. The other fields are a divider, a McButton, a FrameLayout, a count TextView, a constraint
 * Group and a RecyclerView. inflate builds the tree and defers to bind, which resolves the
 * children in field order, stops at the first missing ID and reports it by name. rootView and
 * okButton hold the same object, so changes made through either field affect one view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class PContactsLayoutBottomSelectedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  /**
   * Not looked up as a child: bind assigns the root itself here, so it is the same instance as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout okButton;

  @NonNull
  public final McButton okBtn;

  @NonNull
  public final FrameLayout scaleButton;

  @NonNull
  public final TextView selectedCount;

  /**
   * A ConstraintLayout Group draws nothing itself; setting its visibility applies to the views it
   * references.
   */
  @NonNull
  public final Group selectedGroup;

  @NonNull
  public final RecyclerView selectedList;

  public PContactsLayoutBottomSelectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ConstraintLayout okButton, @NonNull McButton okBtn,
      @NonNull FrameLayout scaleButton, @NonNull TextView selectedCount,
      @NonNull Group selectedGroup, @NonNull RecyclerView selectedList) {
    this.rootView = rootView;
    this.divider = divider;
    this.okButton = okButton;
    this.okBtn = okBtn;
    this.scaleButton = scaleButton;
    this.selectedCount = selectedCount;
    this.selectedGroup = selectedGroup;
    this.selectedList = selectedList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsLayoutBottomSelectedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Detached inflation with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsLayoutBottomSelectedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the layout root. Attaching happens by hand and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.p_contacts_layout_bottom_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsLayoutBottomSelectedBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception that names its ID.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root itself is used for this field, so no lookup or null check is made;
      // findChildViewById searches only below rootView and would not return the root. A root that
      // is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout okButton = (ConstraintLayout) rootView;

      id = R.id.ok_btn;
      McButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.scale_button;
      FrameLayout scaleButton = ViewBindings.findChildViewById(rootView, id);
      if (scaleButton == null) {
        break missingId;
      }

      id = R.id.selected_count;
      TextView selectedCount = ViewBindings.findChildViewById(rootView, id);
      if (selectedCount == null) {
        break missingId;
      }

      // Group is a ConstraintLayout helper view, so it is found by ID like any other child.
      id = R.id.selected_group;
      Group selectedGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectedGroup == null) {
        break missingId;
      }

      id = R.id.selected_list;
      RecyclerView selectedList = ViewBindings.findChildViewById(rootView, id);
      if (selectedList == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as okButton.
      return new PContactsLayoutBottomSelectedBinding((ConstraintLayout) rootView, divider,
          okButton, okBtn, scaleButton, selectedCount, selectedGroup, selectedList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
