/*
 * Binds the fragment_session layout, whose root is a SmartRefreshLayout containing a RecyclerView.
 * bind uses the root itself as refreshLayout and finds only the recycler by id. inflate creates
 * the tree and passes its root to bind. A missing recycler makes bind throw a NullPointerException
 * naming recycle_view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentSessionBinding implements ViewBinding {
  @NonNull
  public final SmartRefreshLayout rootView;

  /**
   * The same object as rootView. bind assigns it from the root itself instead of searching the
   * children.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  public FragmentSessionBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the root itself is returned. addView attaches it only when the flag is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSessionBinding bind(@NonNull View rootView) {
    // This cast runs before any id lookup, so a root that is not a SmartRefreshLayout fails with
    // ClassCastException even if recycle_view is present.
    SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;
    int id;
    missingId: {
      // The field is named recyclerView, but the id searched for is recycle_view.
      id = R.id.recycle_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentSessionBinding((SmartRefreshLayout) rootView, refreshLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
