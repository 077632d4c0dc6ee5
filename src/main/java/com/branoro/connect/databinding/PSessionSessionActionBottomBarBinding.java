/*
 * Gives typed access to a LinearLayout bar holding delete and remark buttons and a select check
 * box. Both inflate paths hand the new view to bind. bind finds the three children in the order
 * delete, remark, select, and throws naming the first one missing. It then casts the root once for
 * rootView and again for root, so both fields are the same bar.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSessionSessionActionBottomBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final Button remarkButton;

  @NonNull
  public final CheckBox selectCheckBox;

  /**
   * Same object as root; both come from casts of the view passed to bind.
   */
  @NonNull
  public final LinearLayout rootView;

  public PSessionSessionActionBottomBarBinding(@NonNull LinearLayout root,
      @NonNull Button deleteButton, @NonNull Button remarkButton,
      @NonNull CheckBox selectCheckBox, @NonNull LinearLayout rootView) {
    this.root = root;
    this.deleteButton = deleteButton;
    this.remarkButton = remarkButton;
    this.selectCheckBox = selectCheckBox;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PSessionSessionActionBottomBarBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionSessionActionBottomBarBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is added to it below when attachToParent
    // is true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.p_session_session_action_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionSessionActionBottomBarBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress so a break leaves the failed id for the message.
    int id;
    missingId: {
      id = R.id.action_delete;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.action_remark;
      Button remarkButton = ViewBindings.findChildViewById(rootView, id);
      if (remarkButton == null) {
        break missingId;
      }

      id = R.id.action_select;
      CheckBox selectCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectCheckBox == null) {
        break missingId;
      }

      // Reached only after all three buttons are found; a root of another type throws
      // ClassCastException here.
      LinearLayout rootView_ = (LinearLayout) rootView;

      return new PSessionSessionActionBottomBarBinding((LinearLayout) rootView, deleteButton,
          remarkButton, selectCheckBox, rootView_);
    }
    // Reached only through a break, so the name is that of the first child not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
