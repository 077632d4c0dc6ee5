/*
 * Binds the view_common_search_edit layout: a LinearLayout root with a back icon, a cancel text
 * view and a search EditText. bind resolves the three children in the order actionbar_back_iv,
 * btn_cancel, search. It builds the binding only when all three exist, and otherwise throws with
 * the first missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewCommonSearchEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final EditText searchEdit;

  /**
   * Takes the references as given, with no lookups or checks, so direct callers must pass views
   * from one layout themselves.
   */
  public ViewCommonSearchEditBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backIcon, @NonNull TextView cancelButton, @NonNull EditText searchEdit) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.cancelButton = cancelButton;
    this.searchEdit = searchEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommonSearchEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommonSearchEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, so the LinearLayout root, not the parent, reaches
    // bind.
    View root = inflater.inflate(R.layout.view_common_search_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommonSearchEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Ids are checked in this order, so with both btn_cancel and search missing, the message
      // names btn_cancel.
      id = R.id.actionbar_back_iv;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      // The generic lookup takes its type from the assignment; a view with this id of an unrelated
      // type fails with ClassCastException here rather than with the missing-view exception.
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.search;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a LinearLayout, after all three
      // children were found.
      return new ViewCommonSearchEditBinding((LinearLayout) rootView, backIcon, cancelButton,
          searchEdit);
    }
    // Reached only through a break, with id naming the child that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
