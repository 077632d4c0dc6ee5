/*
 * Inflates the p_contacts_recycle_header_create_group layout directly into a caller-supplied
 * parent and binds two LinearLayout children, private_group_create_btn and select_dept_btn. The
 * layout has no root of its own here: inflate adds its views to parent and then binds parent
 * itself. As a result, rootView is whatever container was passed in, and no cast is applied to it.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PContactsRecycleHeaderCreateGroupBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout privateGroupCreateBtn;

  @NonNull
  public final LinearLayout selectDeptBtn;

  public PContactsRecycleHeaderCreateGroupBinding(@NonNull View rootView,
      @NonNull LinearLayout privateGroupCreateBtn, @NonNull LinearLayout selectDeptBtn) {
    this.rootView = rootView;
    this.privateGroupCreateBtn = privateGroupCreateBtn;
    this.selectDeptBtn = selectDeptBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsRecycleHeaderCreateGroupBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // parent is required because the layout's views have nowhere else to go; a null parent fails
    // here with its name rather than deeper inside inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.p_contacts_recycle_header_create_group, parent);
    return bind(parent);
  }

  @NonNull
  public static PContactsRecycleHeaderCreateGroupBinding bind(@NonNull View rootView) {
    // Lookups search only the children of rootView, so when called with parent from inflate they
    // find the views just added to it.
    int id;
    missingId: {
      id = R.id.private_group_create_btn;
      LinearLayout privateGroupCreateBtn = ViewBindings.findChildViewById(rootView, id);
      if (privateGroupCreateBtn == null) {
        break missingId;
      }

      id = R.id.select_dept_btn;
      LinearLayout selectDeptBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectDeptBtn == null) {
        break missingId;
      }

      return new PContactsRecycleHeaderCreateGroupBinding(rootView, privateGroupCreateBtn,
          selectDeptBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
