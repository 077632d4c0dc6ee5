/*
 * Wraps p_msg_todo_layout_bottom_bar, a LinearLayout holding a delete Button, a select-all
 * CheckBox and a TextView label. It can be inflated on its own, or bound to an include that is
 * already inflated, as PMsgTodoFragmentTodoListBinding does. In the second case, the view passed
 * to bind is the include's root.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the p_msg_todo_layout_bottom_bar layout.
 */
public final class PMsgTodoLayoutBottomBarBinding implements ViewBinding {
  /**
   * Root of this layout. When the layout is used through an include, this is the view that carries
   * the include's id.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button actionDelete;

  @NonNull
  public final CheckBox actionSelectAll;

  @NonNull
  public final TextView selectAllLabel;

  public PMsgTodoLayoutBottomBarBinding(@NonNull LinearLayout rootView,
      @NonNull Button actionDelete, @NonNull CheckBox actionSelectAll,
      @NonNull TextView selectAllLabel) {
    this.rootView = rootView;
    this.actionDelete = actionDelete;
    this.actionSelectAll = actionSelectAll;
    this.selectAllLabel = selectAllLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PMsgTodoLayoutBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PMsgTodoLayoutBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given but attachToParent false, the parent only supplies layout params, and
    // the returned root stays detached.
    View root = inflater.inflate(R.layout.p_msg_todo_layout_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PMsgTodoLayoutBottomBarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run action_delete, then action_select_all, then select_all_label. The first null one
    // ends the block, and the later ones are never searched.
    missingId: {
      id = R.id.action_delete;
      Button actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.action_select_all;
      CheckBox actionSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (actionSelectAll == null) {
        break missingId;
      }

      id = R.id.select_all_label;
      TextView selectAllLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectAllLabel == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root element. A different root type raises
      // ClassCastException instead of the missing-view error.
      return new PMsgTodoLayoutBottomBarBinding((LinearLayout) rootView, actionDelete,
          actionSelectAll, selectAllLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
