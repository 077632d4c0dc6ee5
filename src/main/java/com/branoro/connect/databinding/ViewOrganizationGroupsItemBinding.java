/*
 * Gives typed access to the view_organization_groups_item layout: a check box and a name text
 * under a LinearLayout root. bind fetches checkbox and then name_tv, and throws a
 * NullPointerException carrying the resource name of the first missing id. Both inflate overloads
 * produce the root and then delegate to bind.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewOrganizationGroupsItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView nameTv;

  public ViewOrganizationGroupsItemBinding(@NonNull LinearLayout root, @NonNull CheckBox checkbox,
      @NonNull TextView nameTv) {
    this.root = root;
    this.checkbox = checkbox;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewOrganizationGroupsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrganizationGroupsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Because attachToParent is passed as false, the
    // inflater returns the row's root, and attaching is done afterwards on request.
    View root = inflater.inflate(R.layout.view_organization_groups_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrganizationGroupsItemBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, for the error message if it is missing
    int id;
    // Both ids must resolve below the root. The root's own id is not searched, so a check box used
    // as the layout's top element would fail here.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, R.id.checkbox);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, R.id.name_tv);
      if (nameTv == null) {
        break missingId;
      }

      // Reached only after both lookups succeed. A root of any type other than LinearLayout throws
      // ClassCastException at this cast.
      return new ViewOrganizationGroupsItemBinding((LinearLayout) rootView, checkbox, nameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
