/*
 * Wraps the activity_organization_dept_chooser layout: inflate builds the view tree and bind
 * collects its parts into final fields for the activity to use. bind looks up the confirm area,
 * the container, the divider view, the ok button and the RecyclerView below the root, in that
 * order. The linearlayout field is not looked up; it is the root itself, so it and rootView refer
 * to the same object. If any lookup fails, the method throws a NullPointerException naming that
 * id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityOrganizationDeptChooserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout confirmLayout;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View incLine;

  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final Button ok;

  @NonNull
  public final RecyclerView selected;

  public ActivityOrganizationDeptChooserBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout confirmLayout, @NonNull FrameLayout container, @NonNull View incLine,
      @NonNull LinearLayout linearlayout, @NonNull Button ok, @NonNull RecyclerView selected) {
    this.rootView = rootView;
    this.confirmLayout = confirmLayout;
    this.container = container;
    this.incLine = incLine;
    this.linearlayout = linearlayout;
    this.ok = ok;
    this.selected = selected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrganizationDeptChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout params until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrganizationDeptChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches to the parent; attaching happens through addView, and that needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_organization_dept_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrganizationDeptChooserBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.confirm_layout;
      LinearLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.inc_line;
      // inc_line is bound as a plain View, so a child of any view type with that id satisfies this
      // check.
      View incLine = ViewBindings.findChildViewById(rootView, id);
      if (incLine == null) {
        break missingId;
      }

      // findChildViewById only searches below the root, so the root is taken by casting. This step
      // cannot break out with a missing id, but a root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout linearlayout = (LinearLayout) rootView;

      id = R.id.ok;
      Button ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.selected;
      RecyclerView selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      return new ActivityOrganizationDeptChooserBinding((LinearLayout) rootView, confirmLayout,
          container, incLine, linearlayout, ok, selected);
    }
    // id holds the last id tried, which is the one that returned null; for example, if container
    // is missing, the message names R.id.container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
