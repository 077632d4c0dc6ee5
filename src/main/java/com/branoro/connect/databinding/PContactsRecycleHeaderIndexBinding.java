/*
 * Binds the p_contacts_recycle_header_index layout, whose LinearLayout root holds four
 * LinearLayout items (file transfer, focused, group, organization) and three AppCompatImageView
 * children (checkbox, group_icon, org_icon). inflate creates the tree and passes it to bind, which
 * resolves all seven IDs one after another and constructs the binding only when each is present.
 * The binding then exposes those references as final fields.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PContactsRecycleHeaderIndexBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Although named checkbox, this field is an AppCompatImageView, matching the view type bind
   * expects for that ID in this layout.
   */
  @NonNull
  public final AppCompatImageView checkbox;

  @NonNull
  public final LinearLayout fileTransferItem;

  @NonNull
  public final LinearLayout focusedItem;

  @NonNull
  public final AppCompatImageView groupIcon;

  @NonNull
  public final LinearLayout groupItem;

  @NonNull
  public final AppCompatImageView orgIcon;

  @NonNull
  public final LinearLayout organizationItem;

  public PContactsRecycleHeaderIndexBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView checkbox, @NonNull LinearLayout fileTransferItem,
      @NonNull LinearLayout focusedItem, @NonNull AppCompatImageView groupIcon,
      @NonNull LinearLayout groupItem, @NonNull AppCompatImageView orgIcon,
      @NonNull LinearLayout organizationItem) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.fileTransferItem = fileTransferItem;
    this.focusedItem = focusedItem;
    this.groupIcon = groupIcon;
    this.groupItem = groupItem;
    this.orgIcon = orgIcon;
    this.organizationItem = organizationItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsRecycleHeaderIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsRecycleHeaderIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then calling addView means inflate returns the new
    // LinearLayout root instead of parent, which the cast in bind relies on; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.p_contacts_recycle_header_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsRecycleHeaderIndexBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical order of ID name, and the first one that returns null exits the
    // block with id set to that ID, so a layout lacking both group_icon and org_icon reports
    // group_icon.
    missingId: {
      id = R.id.checkbox;
      AppCompatImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.file_transfer_item;
      LinearLayout fileTransferItem = ViewBindings.findChildViewById(rootView, id);
      if (fileTransferItem == null) {
        break missingId;
      }

      id = R.id.focused_item;
      LinearLayout focusedItem = ViewBindings.findChildViewById(rootView, id);
      if (focusedItem == null) {
        break missingId;
      }

      id = R.id.group_icon;
      AppCompatImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.group_item;
      LinearLayout groupItem = ViewBindings.findChildViewById(rootView, id);
      if (groupItem == null) {
        break missingId;
      }

      id = R.id.org_icon;
      AppCompatImageView orgIcon = ViewBindings.findChildViewById(rootView, id);
      if (orgIcon == null) {
        break missingId;
      }

      id = R.id.organization_item;
      LinearLayout organizationItem = ViewBindings.findChildViewById(rootView, id);
      if (organizationItem == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type raises
      // ClassCastException here.
      return new PContactsRecycleHeaderIndexBinding((LinearLayout) rootView, checkbox,
          fileTransferItem, focusedItem, groupIcon, groupItem, orgIcon, organizationItem);
    }
    // The message names only the single ID that stopped the lookups, not every absent one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
