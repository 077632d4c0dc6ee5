/*
 * Binds the p_contacts_recycle_group_member_select_all layout, exposing its ConstraintLayout root,
 * an McCheckBox with ID checkbox and a TextView with ID title. inflate builds the tree and
 * delegates to bind, which resolves the children in a fixed order and returns a binding only when
 * both are found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class PContactsRecycleGroupMemberSelectAllBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final TextView title;

  public PContactsRecycleGroupMemberSelectAllBinding(@NonNull ConstraintLayout rootView,
      @NonNull McCheckBox checkbox, @NonNull TextView title) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsRecycleGroupMemberSelectAllBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsRecycleGroupMemberSelectAllBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_contacts_recycle_group_member_select_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsRecycleGroupMemberSelectAllBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out with id still holding the ID being
    // searched, so the error names the first missing view; for example, if checkbox is found but
    // title is not, id is R.id.title when the block exits.
    missingId: {
      id = R.id.checkbox;
      McCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PContactsRecycleGroupMemberSelectAllBinding((ConstraintLayout) rootView, checkbox,
          title);
    }
    // getResourceName turns the integer ID into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
