/*
 * Binds R.layout.view_mc_gray_common_search, whose root is an McSearchView. No child lookups are
 * done, and both rootView and searchView hold that same root.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McSearchView;
import com.branoro.connect.R;

public final class ViewMcGrayCommonSearchBinding implements ViewBinding {
  @NonNull
  public final McSearchView rootView;

  /**
   * Same object as rootView, exposed under a second name.
   */
  @NonNull
  public final McSearchView searchView;

  public ViewMcGrayCommonSearchBinding(@NonNull McSearchView rootView,
      @NonNull McSearchView searchView) {
    this.rootView = rootView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public McSearchView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMcGrayCommonSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMcGrayCommonSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the return value is the McSearchView root itself; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.view_mc_gray_common_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMcGrayCommonSearchBinding bind(@NonNull View rootView) {
    // Stops a null root here, since the casts below would let null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not an McSearchView.
    McSearchView searchView = (McSearchView) rootView;

    return new ViewMcGrayCommonSearchBinding((McSearchView) rootView, searchView);
  }
}
