/*
 * Holds the views of the view_organization_depart_item layout: a check box, a frame layout and a
 * name text, all under a LinearLayout root. A binding comes from one of the inflate overloads, or
 * from bind on an existing view. bind returns only when all three ids resolve below the root;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewOrganizationDepartItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final FrameLayout flCheckbox;

  @NonNull
  public final TextView nameTv;

  public ViewOrganizationDepartItemBinding(@NonNull LinearLayout root,
      @NonNull CheckBox checkbox, @NonNull FrameLayout flCheckbox, @NonNull TextView nameTv) {
    this.root = root;
    this.checkbox = checkbox;
    this.flCheckbox = flCheckbox;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewOrganizationDepartItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Used when no container is given. The root is inflated with no parent, so layout_ attributes
    // on the XML root are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrganizationDepartItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_organization_depart_item, parent, false);
    // With a null parent and attachToParent true, this call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrganizationDepartItemBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, for the error message if it is missing
    int id;
    // checkbox is looked up first, then fl_checkbox, then name_tv. If checkbox is present but
    // fl_checkbox is not, the message names fl_checkbox even when name_tv is also missing.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, R.id.checkbox);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.fl_checkbox;
      FrameLayout flCheckbox = ViewBindings.findChildViewById(rootView, R.id.fl_checkbox);
      if (flCheckbox == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, R.id.name_tv);
      if (nameTv == null) {
        break missingId;
      }

      return new ViewOrganizationDepartItemBinding((LinearLayout) rootView, checkbox, flCheckbox,
          nameTv);
    }
    // id still holds the value assigned just before the failed lookup, which is why each id is set
    // ahead of its findChildViewById call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
