/*
 * Connects the fragment's list and search views to its fields on creation and clears them again in
 * unbind().
 */
package com.drarezo.contacts.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.McSearchView;

import butterknife.internal.Utils;

public class OrganizationFragment_ViewBinding implements Unbinder {
  private OrganizationFragment target;

  @UiThread
  public OrganizationFragment_ViewBinding(OrganizationFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or of the wrong type, naming the field in the
    // message.
    target.orgList = Utils.findRequiredViewAsType(source, R.id.org_list, "field 'orgList'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, com.drarezo.contacts.R.id.search, "field 'searchView'", McSearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationFragment target = this.target;
    // unbind() may run only once; target is nulled next, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orgList = null;
    target.searchView = null;
  }
}
