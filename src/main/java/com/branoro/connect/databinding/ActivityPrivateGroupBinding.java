/*
 * Binds the activity_private_group layout, which has header, top and bottom areas, an enter
 * button, info and message text views, a progress bar, a list and a number-keyboard area. inflate
 * builds the tree and passes its root to bind. bind finds each of ten children below the root in a
 * fixed order. For the included number-input layout, it builds a nested
 * ViewPrivateGroupNumLayoutBinding, so that field is a binding object rather than a raw view. If a
 * lookup returns null, bind throws a NullPointerException naming that id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityPrivateGroupBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final Button enter;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView info;

  /**
   * Unlike the other fields, this holds a nested binding built from the included view, so callers
   * reach that layout's children through it.
   */
  @NonNull
  public final ViewPrivateGroupNumLayoutBinding inputNum;

  @NonNull
  public final TextView sameNumMsg;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout viewNumKeyboard;

  public ActivityPrivateGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomLayout, @NonNull Button enter,
      @NonNull RelativeLayout headerLayout, @NonNull TextView info,
      @NonNull ViewPrivateGroupNumLayoutBinding inputNum, @NonNull TextView sameNumMsg,
      @NonNull RelativeLayout topLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout viewNumKeyboard) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.enter = enter;
    this.headerLayout = headerLayout;
    this.info = info;
    this.inputNum = inputNum;
    this.sameNumMsg = sameNumMsg;
    this.topLayout = topLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.viewNumKeyboard = viewNumKeyboard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation only uses the parent for layout params; the addView below attaches the view, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_private_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivateGroupBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Field names differ from their ids: private_group_bottom fills bottomLayout, and the other
      // private_group ids map the same way, so search by id when you edit the layout.
      id = R.id.private_group_bottom;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.private_group_enter;
      Button enter = ViewBindings.findChildViewById(rootView, id);
      if (enter == null) {
        break missingId;
      }

      id = R.id.private_group_header;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.private_group_info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.private_group_input_num;
      // The included layout's root is found as a plain View, since only the nested binding needs
      // its real type.
      View inputNum = ViewBindings.findChildViewById(rootView, id);
      if (inputNum == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so anything it throws propagates before
      // same_num_msg and the later ids are checked.
      ViewPrivateGroupNumLayoutBinding binding_inputNum = ViewPrivateGroupNumLayoutBinding.bind(inputNum);

      id = R.id.private_group_same_num_msg;
      TextView sameNumMsg = ViewBindings.findChildViewById(rootView, id);
      if (sameNumMsg == null) {
        break missingId;
      }

      id = R.id.private_group_top;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_num_keyboard;
      RelativeLayout viewNumKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (viewNumKeyboard == null) {
        break missingId;
      }

      // The constructor receives the nested binding, not the raw inputNum view; the raw view is
      // not kept in any field.
      return new ActivityPrivateGroupBinding((RelativeLayout) rootView, bottomLayout, enter,
          headerLayout, info, binding_inputNum, sameNumMsg, topLayout, progressBar, recyclerView,
          viewNumKeyboard);
    }
    // id is the last id assigned before the break. For example, if only view_num_keyboard is
    // absent, its name is reported after the nine earlier checks and the nested bind have passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
