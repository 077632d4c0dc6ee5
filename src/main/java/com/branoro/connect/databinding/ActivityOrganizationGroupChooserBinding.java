/*
 * Binds the activity_organization_group_chooser layout, which has two required children: one
 * RelativeLayout to group by contact and one to group by department. inflate builds the tree and
 * passes its root to bind. bind finds both children below the root and returns them with the root,
 * or throws a NullPointerException naming the first missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityOrganizationGroupChooserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout groupByContact;

  @NonNull
  public final RelativeLayout groupByDepartment;

  public ActivityOrganizationGroupChooserBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout groupByContact, @NonNull RelativeLayout groupByDepartment) {
    this.rootView = rootView;
    this.groupByContact = groupByContact;
    this.groupByDepartment = groupByDepartment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrganizationGroupChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrganizationGroupChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; the view joins the parent only
    // through addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_organization_group_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrganizationGroupChooserBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.group_by_contact;
      RelativeLayout groupByContact = ViewBindings.findChildViewById(rootView, id);
      if (groupByContact == null) {
        break missingId;
      }

      id = R.id.group_by_department;
      RelativeLayout groupByDepartment = ViewBindings.findChildViewById(rootView, id);
      if (groupByDepartment == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityOrganizationGroupChooserBinding((LinearLayout) rootView, groupByContact,
          groupByDepartment);
    }
    // If group_by_contact is missing, group_by_department is never checked, and only the first id
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
