/*
 * Binds the two required TextViews, dialog_confirm and dialog_tv, of the
 * group_assistant_remove_role_dialog layout, rooted in a RelativeLayout. Inflation goes through
 * inflate into bind, which checks dialog_confirm first and then dialog_tv, and throws a
 * NullPointerException naming the first ID it cannot find.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class GroupAssistantRemoveRoleDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Shares the dialog_confirm ID with the remove dialog binding, but each bind searches only below
   * the view it is given, so the two never pick up each other's view.
   */
  @NonNull
  public final TextView dialogConfirm;

  @NonNull
  public final TextView dialogTv;

  public GroupAssistantRemoveRoleDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogConfirm, @NonNull TextView dialogTv) {
    this.rootView = rootView;
    this.dialogConfirm = dialogConfirm;
    this.dialogTv = dialogTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupAssistantRemoveRoleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupAssistantRemoveRoleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the root, not the parent, comes back for bind; addView then
    // attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.group_assistant_remove_role_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupAssistantRemoveRoleDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.dialog_confirm;
      TextView dialogConfirm = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirm == null) {
        break missingId;
      }

      id = R.id.dialog_tv;
      TextView dialogTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogTv == null) {
        break missingId;
      }

      return new GroupAssistantRemoveRoleDialogBinding((RelativeLayout) rootView, dialogConfirm,
          dialogTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
