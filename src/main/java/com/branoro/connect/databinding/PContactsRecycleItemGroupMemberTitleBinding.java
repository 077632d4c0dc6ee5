/*
 * Binds the p_contacts_recycle_item_group_member_title layout, which consists of a single TextView
 * root with no children to look up. inflate creates that view, and bind only checks it for null
 * and casts it, so the binding is a typed handle to the root.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class PContactsRecycleItemGroupMemberTitleBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public PContactsRecycleItemGroupMemberTitleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsRecycleItemGroupMemberTitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsRecycleItemGroupMemberTitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_contacts_recycle_item_group_member_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsRecycleItemGroupMemberTitleBinding bind(@NonNull View rootView) {
    // Casting null would succeed in Java, so this check is what stops a null root from being
    // stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    return new PContactsRecycleItemGroupMemberTitleBinding((TextView) rootView);
  }
}
