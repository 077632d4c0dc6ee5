/*
 * Binds the contacts fragment layout: a LinearLayout root holding a SmartRefreshLayout and a
 * recycler view. bind looks up the refresh layout first and then the list. It returns the instance
 * when both exist and otherwise throws a NullPointerException named after the first missing ID.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class PContactsFragmentContactsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Resolved from pull_refresh_layout and cast to SmartRefreshLayout.
   */
  @NonNull
  public final SmartRefreshLayout pullRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  public PContactsFragmentContactsBinding(@NonNull LinearLayout rootView,
      @NonNull SmartRefreshLayout pullRefreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.pullRefreshLayout = pullRefreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsFragmentContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsFragmentContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachment off gives the root parent-based layout params while
    // keeping it as the returned view.
    View root = inflater.inflate(R.layout.p_contacts_fragment_contacts, parent, false);
    if (attachToParent) {
      // Fails on a null parent if attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsFragmentContactsBinding bind(@NonNull View rootView) {
    // Holds the current lookup's ID; if the refresh layout and the list are both missing, only
    // pull_refresh_layout is reported because it is checked first.
    int id;
    missingId: {
      id = R.id.pull_refresh_layout;
      SmartRefreshLayout pullRefreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(
          rootView, R.id.pull_refresh_layout);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView,
          R.id.recyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      return new PContactsFragmentContactsBinding((LinearLayout) rootView, pullRefreshLayout,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
