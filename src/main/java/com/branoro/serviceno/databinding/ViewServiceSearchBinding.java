/*
 * Wraps the view_service_search layout, whose root is itself a McSearchView and the only bound
 * view. inflate builds it and bind casts the root, with no child lookup.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McSearchView;
import com.branoro.serviceno.R;

public final class ViewServiceSearchBinding implements ViewBinding {
  @NonNull
  public final McSearchView rootView;

  @NonNull
  public final McSearchView searchView;

  public ViewServiceSearchBinding(@NonNull McSearchView rootView,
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
  public static ViewServiceSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewServiceSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the McSearchView root rather than the parent, which the
    // cast in bind relies on.
    View root = inflater.inflate(R.layout.view_service_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewServiceSearchBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    McSearchView searchView = (McSearchView) rootView;

    // rootView and searchView are the same object; a root of another type throws
    // ClassCastException at the cast above.
    return new ViewServiceSearchBinding((McSearchView) rootView, searchView);
  }
}
