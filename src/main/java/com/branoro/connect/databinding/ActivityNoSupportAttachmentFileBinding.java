/*
 * Holds typed references to the views of the activity_no_support_attachment_file layout, so
 * callers do not repeat id lookups. Either inflate overload builds the layout tree and passes its
 * root to bind. bind finds the two buttons, the icon and the two text views below that root and
 * stores them, with the root, in final fields. If a required child is absent, bind throws a
 * NullPointerException that names the first missing id, so a layout edit that drops a child shows
 * up the first time the screen is bound.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityNoSupportAttachmentFileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnForward;

  @NonNull
  public final Button btnOpen;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView sender;

  @NonNull
  public final TextView tvFileName;

  public ActivityNoSupportAttachmentFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnForward, @NonNull Button btnOpen, @NonNull ImageView ivIcon,
      @NonNull TextView sender, @NonNull TextView tvFileName) {
    this.rootView = rootView;
    this.btnForward = btnForward;
    this.btnOpen = btnOpen;
    this.ivIcon = ivIcon;
    this.sender = sender;
    this.tvFileName = tvFileName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoSupportAttachmentFileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, so the caller must attach
    // the view itself, for example with setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoSupportAttachmentFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater only uses parent to build layout params, and
    // the addView below attaches the view when asked. If attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_no_support_attachment_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoSupportAttachmentFileBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btn_forward;
      Button btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btn_open;
      Button btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.sender;
      TextView sender = ViewBindings.findChildViewById(rootView, id);
      if (sender == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here instead of the missing-id error.
      return new ActivityNoSupportAttachmentFileBinding((ConstraintLayout) rootView, btnForward,
          btnOpen, ivIcon, sender, tvFileName);
    }
    // Control reaches this line only through a break, so id still holds the lookup that returned
    // null. For example, if both buttons are found but the icon is not, the name reported is that
    // of R.id.iv_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
