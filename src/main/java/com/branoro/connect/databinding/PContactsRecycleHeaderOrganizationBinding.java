/*
 * Binds the p_contacts_recycle_header_organization layout, a LinearLayout root that contains a
 * RecyclerView with ID node_title. inflate builds the tree and delegates to bind. bind returns the
 * binding only once that child is found and otherwise throws with the resource name of the missing
 * ID.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PContactsRecycleHeaderOrganizationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Although named like a title, this child is a RecyclerView, which shows content only after an
   * adapter and layout manager are set on it.
   */
  @NonNull
  public final RecyclerView nodeTitle;

  public PContactsRecycleHeaderOrganizationBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView nodeTitle) {
    this.rootView = rootView;
    this.nodeTitle = nodeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsRecycleHeaderOrganizationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsRecycleHeaderOrganizationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_contacts_recycle_header_organization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsRecycleHeaderOrganizationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.node_title;
      // findChildViewById searches below rootView only, so an ID placed on the root itself would
      // not match.
      RecyclerView nodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (nodeTitle == null) {
        break missingId;
      }

      return new PContactsRecycleHeaderOrganizationBinding((LinearLayout) rootView, nodeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
