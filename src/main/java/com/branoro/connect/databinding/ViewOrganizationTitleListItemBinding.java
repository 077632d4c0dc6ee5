/*
 * Binds the view_organization_title_list_item layout, a RelativeLayout row with an arrow image, a
 * plain View called line and a title text. Callers inflate through either overload, or call bind
 * on an existing view, and then reach the children through final fields. bind checks the three ids
 * in a fixed order and throws a NullPointerException naming the first one not found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewOrganizationTitleListItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView arrow;

  /**
   * Held as a plain View, so only View methods such as setVisibility work on it without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView titleTv;

  public ViewOrganizationTitleListItemBinding(@NonNull RelativeLayout root,
      @NonNull ImageView arrow, @NonNull View line, @NonNull TextView titleTv) {
    this.root = root;
    this.arrow = arrow;
    this.line = line;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewOrganizationTitleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrganizationTitleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true, the parent must be
    // non-null, or addView below throws.
    View root = inflater.inflate(R.layout.view_organization_title_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrganizationTitleListItemBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, for the error message if it is missing
    int id;
    // The lookup order is arrow, line, title_tv. For example, a layout lacking both line and
    // title_tv reports line.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, R.id.arrow);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, R.id.line);
      if (line == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, R.id.title_tv);
      if (titleTv == null) {
        break missingId;
      }

      // The root is cast, not looked up, because findChildViewById does not match the root view
      // itself. A non-RelativeLayout root throws ClassCastException here.
      return new ViewOrganizationTitleListItemBinding((RelativeLayout) rootView, arrow, line,
          titleTv);
    }
    // id still holds the value set before the failing lookup, which is why each id is assigned
    // ahead of its findChildViewById call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
