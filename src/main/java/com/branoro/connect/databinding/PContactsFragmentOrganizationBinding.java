/*
 * Binds the organization fragment layout, rooted in a CoordinatorLayout, to its organization list
 * and McSearchView. bind checks org_list and then search. It returns an instance when both are
 * present and otherwise throws a NullPointerException naming the first missing one; inflate routes
 * freshly built trees through it.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McSearchView;
import com.branoro.connect.R;

public final class PContactsFragmentOrganizationBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView orgList;

  /**
   * Resolved from the ID search, not one matching the field name, and cast to McSearchView.
   */
  @NonNull
  public final McSearchView searchView;

  public PContactsFragmentOrganizationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView orgList, @NonNull McSearchView searchView) {
    this.rootView = rootView;
    this.orgList = orgList;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsFragmentOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsFragmentOrganizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachment off so the returned view is the layout root; the parent, when
    // given, sets its layout params.
    View root = inflater.inflate(R.layout.p_contacts_fragment_organization, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsFragmentOrganizationBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup so the message after the block names the missing view.
    int id;
    missingId: {
      id = R.id.org_list;
      RecyclerView orgList = (RecyclerView) ViewBindings.findChildViewById(rootView,
          R.id.org_list);
      if (orgList == null) {
        break missingId;
      }

      id = R.id.search;
      McSearchView searchView = (McSearchView) ViewBindings.findChildViewById(rootView,
          R.id.search);
      if (searchView == null) {
        break missingId;
      }

      return new PContactsFragmentOrganizationBinding((CoordinatorLayout) rootView, orgList,
          searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
