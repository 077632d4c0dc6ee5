/*
 * Binds the p_app_dialog_tab_more layout, a LinearLayout root holding one RecyclerView found by
 * the id category_list. The inflate overloads build the tree and defer to bind. bind throws a
 * NullPointerException naming category_list if it is absent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PAppDialogTabMoreBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView categoryList;

  public PAppDialogTabMoreBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView categoryList) {
    this.rootView = rootView;
    this.categoryList = categoryList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PAppDialogTabMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppDialogTabMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for layout parameters; attaching happens below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.p_app_dialog_tab_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppDialogTabMoreBinding bind(@NonNull View rootView) {
    int id;
    // The single lookup can break out to the error code. Otherwise the root is cast to
    // LinearLayout, which fails for any other root type.
    missingId: {
      id = R.id.category_list;
      RecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      return new PAppDialogTabMoreBinding((LinearLayout) rootView, categoryList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
