/*
 * Binds view_adapter_app_list to a holder for its ConstraintLayout root and seven required child
 * views of several widget types, including a ProgressButton2. Callers inflate through either
 * inflate method or bind an existing view directly, and every path ends in bind. bind resolves
 * each child by id in a fixed order and throws as soon as one is missing. A holder therefore
 * exists only when all seven children were found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.commonui.widget.ProgressButton2;
import com.branoro.connect.R;

public final class ViewAdapterAppListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView appDesc;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appSize;

  @NonNull
  public final ProgressButton2 button;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final TextView newVersion;

  public ViewAdapterAppListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appDesc, @NonNull TextView appName, @NonNull TextView appSize,
      @NonNull ProgressButton2 button, @NonNull ImageView icon,
      @NonNull LinearLayout linearLayout3, @NonNull TextView newVersion) {
    this.rootView = rootView;
    this.appDesc = appDesc;
    this.appName = appName;
    this.appSize = appSize;
    this.button = button;
    this.icon = icon;
    this.linearLayout3 = linearLayout3;
    this.newVersion = newVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdapterAppListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_adapter_app_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterAppListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order app_desc, app_name, app_size, button, icon, linearLayout3,
    // new_version. The first null breaks the block, so later ids are not checked. For example, if
    // only new_version is absent, six views are found and the exception names the new_version
    // resource.
    missingId: {
      id = R.id.app_desc;
      TextView appDesc = ViewBindings.findChildViewById(rootView, id);
      if (appDesc == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.app_size;
      TextView appSize = ViewBindings.findChildViewById(rootView, id);
      if (appSize == null) {
        break missingId;
      }

      id = R.id.button;
      // The generic lookup infers ProgressButton2 from this assignment, so a view with id button
      // of another type fails here with a ClassCastException rather than yielding null.
      ProgressButton2 button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.new_version;
      TextView newVersion = ViewBindings.findChildViewById(rootView, id);
      if (newVersion == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several of them are TextViews, so
      // swapping two of those still compiles but binds the wrong views to the fields.
      return new ViewAdapterAppListBinding((ConstraintLayout) rootView, appDesc, appName, appSize,
          button, icon, linearLayout3, newVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
