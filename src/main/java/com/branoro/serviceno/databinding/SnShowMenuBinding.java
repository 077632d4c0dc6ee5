/*
 * Holds typed references to the views of the sn_show_menu layout: a ConstraintLayout root, a
 * MenuBubbleLayout and a RecyclerView. Both inflate overloads funnel into bind, which looks up
 * each child by id in a fixed order. It then either builds the binding or throws, naming the first
 * id not found. References are final and set once in the constructor.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;
import com.branoro.serviceno.widget.MenuBubbleLayout;

public final class SnShowMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MenuBubbleLayout menuBubbleLayout;

  @NonNull
  public final RecyclerView showMenuView;

  public SnShowMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull MenuBubbleLayout menuBubbleLayout, @NonNull RecyclerView showMenuView) {
    this.rootView = rootView;
    this.menuBubbleLayout = menuBubbleLayout;
    this.showMenuView = showMenuView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnShowMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false so the root gets layout params from parent without being
   * added, then adds it only when asked; parent must be non-null whenever attachToParent is true,
   * because addView is called on it.
   */
  @NonNull
  public static SnShowMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sn_show_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnShowMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.menu_menuBubbleLayout;
      MenuBubbleLayout menuBubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuBubbleLayout == null) {
        break missingId;
      }

      id = R.id.show_menu_view;
      RecyclerView showMenuView = ViewBindings.findChildViewById(rootView, id);
      if (showMenuView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout; that
      // case does not reach the missing-id message below.
      return new SnShowMenuBinding((ConstraintLayout) rootView, menuBubbleLayout, showMenuView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
