/*
 * Wraps p_msg_todo_fragment_todo_list, whose CoordinatorLayout root holds a RecyclerView and an
 * included bottom bar. bind finds the include by id and hands that view to
 * PMsgTodoLayoutBottomBarBinding.bind. The bottom bar's own controls are therefore reached through
 * the nested binding, not as fields here.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the p_msg_todo_fragment_todo_list layout.
 */
public final class PMsgTodoFragmentTodoListBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Nested binding for the included bottom bar layout. Its getRoot is the view found under
   * R.id.bottom_bar.
   */
  @NonNull
  public final PMsgTodoLayoutBottomBarBinding bottomBar;

  @NonNull
  public final RecyclerView list;

  public PMsgTodoFragmentTodoListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PMsgTodoLayoutBottomBarBinding bottomBar, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.list = list;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PMsgTodoFragmentTodoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PMsgTodoFragmentTodoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_msg_todo_fragment_todo_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PMsgTodoFragmentTodoListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_bar;
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }
      // The nested bind runs before list is looked up. A bottom bar that lacks one of its own
      // children therefore throws from the nested bind with that child's id, even when list is
      // also absent.
      PMsgTodoLayoutBottomBarBinding binding_bottomBar = PMsgTodoLayoutBottomBarBinding.bind(bottomBar);

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new PMsgTodoFragmentTodoListBinding((CoordinatorLayout) rootView, binding_bottomBar,
          list);
    }
    // Here id is R.id.bottom_bar or R.id.list, whichever lookup failed first in this method.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
