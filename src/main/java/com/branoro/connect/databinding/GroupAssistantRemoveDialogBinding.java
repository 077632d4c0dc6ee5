/*
 * Binds the four TextViews of the group_assistant_remove_dialog layout, rooted in a
 * RelativeLayout, to final fields. The inflate overloads inflate that layout and defer to bind,
 * which looks the views up in the order title, cancel, confirm, content, and throws naming the
 * first one absent. Only a full set of four produces an instance.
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

public final class GroupAssistantRemoveDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView assistantDialogTitle;

  @NonNull
  public final TextView dialogCancel;

  @NonNull
  public final TextView dialogConfirm;

  @NonNull
  public final TextView dialogContent;

  /**
   * Keeps the given references without checks; bind is what guarantees they are non-null.
   */
  public GroupAssistantRemoveDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView assistantDialogTitle, @NonNull TextView dialogCancel,
      @NonNull TextView dialogConfirm, @NonNull TextView dialogContent) {
    this.rootView = rootView;
    this.assistantDialogTitle = assistantDialogTitle;
    this.dialogCancel = dialogCancel;
    this.dialogConfirm = dialogConfirm;
    this.dialogContent = dialogContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupAssistantRemoveDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupAssistantRemoveDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_assistant_remove_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupAssistantRemoveDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Because the lookups run in a fixed order, a tree missing both dialog_cancel and
    // dialog_content reports dialog_cancel, the earlier of the two.
    missingId: {
      id = R.id.assistant_dialog_title;
      TextView assistantDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (assistantDialogTitle == null) {
        break missingId;
      }

      id = R.id.dialog_cancel;
      TextView dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_confirm;
      TextView dialogConfirm = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirm == null) {
        break missingId;
      }

      id = R.id.dialog_content;
      TextView dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      return new GroupAssistantRemoveDialogBinding((RelativeLayout) rootView, assistantDialogTitle,
          dialogCancel, dialogConfirm, dialogContent);
    }
    // getResourceName turns the failing numeric ID into its resource name, using the resources of
    // the view passed to bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
