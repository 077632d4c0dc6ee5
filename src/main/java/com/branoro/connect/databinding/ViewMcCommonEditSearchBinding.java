/*
 * Binds R.layout.view_mc_common_edit_search: a FrameLayout root, a clear icon and an edit field.
 * bind reuses the root as the container field and looks up search_clear and then search_tv beneath
 * it, throwing with the name of the first ID that is missing. container and rootView are the same
 * object, so a change made through either affects the same view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewMcCommonEditSearchBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatImageView searchClear;

  @NonNull
  public final EditText searchTv;

  public ViewMcCommonEditSearchBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull AppCompatImageView searchClear,
      @NonNull EditText searchTv) {
    this.rootView = rootView;
    this.container = container;
    this.searchClear = searchClear;
    this.searchTv = searchTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMcCommonEditSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMcCommonEditSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the return value is the layout root, not parent.
    View root = inflater.inflate(R.layout.view_mc_common_edit_search, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMcCommonEditSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as the container, and no id is set for this step; the cast runs before
      // any lookup, so a root of the wrong type throws ClassCastException before any view is
      // checked.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.search_clear;
      AppCompatImageView searchClear = ViewBindings.findChildViewById(rootView,
          R.id.search_clear);
      if (searchClear == null) {
        break missingId;
      }

      // The same ID is bound as a TextView in ViewMcCommonSearchBinding; here the view must be an
      // EditText, or the typed lookup throws ClassCastException.
      id = R.id.search_tv;
      EditText searchTv = ViewBindings.findChildViewById(rootView, R.id.search_tv);
      if (searchTv == null) {
        break missingId;
      }

      return new ViewMcCommonEditSearchBinding((FrameLayout) rootView, container, searchClear,
          searchTv);
    }
    // Reached only through a break; names the first missing ID in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
