/*
 * Binds the department search result row, a RelativeLayout root holding two text views. The
 * inflate overloads inflate the layout and pass the root to bind; bind can also be used directly
 * on a root inflated elsewhere. bind finds name and then parent_depart_name, returns a populated
 * instance if both exist, and otherwise throws a NullPointerException naming the first missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewAdapterOrgDepartSearchBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView parentDepartName;

  /**
   * Stores views resolved by bind without checking them.
   */
  public ViewAdapterOrgDepartSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView name, @NonNull TextView parentDepartName) {
    this.rootView = rootView;
    this.name = name;
    this.parentDepartName = parentDepartName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdapterOrgDepartSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterOrgDepartSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_adapter_org_depart_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterOrgDepartSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // If both ids are absent, only the first, name, is reported.
    missingId: {
      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.parent_depart_name;
      TextView parentDepartName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (parentDepartName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ViewAdapterOrgDepartSearchBinding((RelativeLayout) rootView, name,
          parentDepartName);
    }
    // The resource name of the failed id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
