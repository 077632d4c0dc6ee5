/*
 * Binds the net_work_error_dialog layout, a RelativeLayout root holding two TextViews, to typed
 * fields. The inflate overloads create the tree and route it through bind. bind finds
 * dialog_confirm and then dialog_tv by id and throws if either is absent, so a constructed
 * instance always has both fields set.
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

public final class NetWorkErrorDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView dialogConfirm;

  @NonNull
  public final TextView dialogTv;

  public NetWorkErrorDialogBinding(@NonNull RelativeLayout rootView,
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
  public static NetWorkErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root keeps none of its XML layout params, since the inflater
    // has no container to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetWorkErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.net_work_error_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetWorkErrorDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order, so if both views are missing the exception names
    // dialog_confirm, the first one checked.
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

      return new NetWorkErrorDialogBinding((RelativeLayout) rootView, dialogConfirm, dialogTv);
    }
    // getResourceName turns the int id back into its resource name, so the message shows which id
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
