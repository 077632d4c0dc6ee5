/*
 * Wraps a view tree inflated from the p_msg_todo_recycler_header layout and holds typed references
 * to the five child views it requires under a root LinearLayout. Both inflate overloads end in
 * bind, which looks each view up by id and builds the object only when all of them are present. If
 * one is missing, bind throws with that id's resource name. The fields are final and set once in
 * the constructor, so a binding always refers to the tree it was bound from.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PMsgTodoRecyclerHeaderBinding implements ViewBinding {
  /**
   * Same object as the view passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView content;

  @NonNull
  public final RelativeLayout handleLaterLayout;

  @NonNull
  public final RelativeLayout mobileRemindLayout;

  @NonNull
  public final AppCompatTextView mobileRemindOnOff;

  @NonNull
  public final View verticalLine;

  public PMsgTodoRecyclerHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView content, @NonNull RelativeLayout handleLaterLayout,
      @NonNull RelativeLayout mobileRemindLayout, @NonNull AppCompatTextView mobileRemindOnOff,
      @NonNull View verticalLine) {
    this.rootView = rootView;
    this.content = content;
    this.handleLaterLayout = handleLaterLayout;
    this.mobileRemindLayout = mobileRemindLayout;
    this.mobileRemindOnOff = mobileRemindOnOff;
    this.verticalLine = verticalLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PMsgTodoRecyclerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is inflated without a parent's layout params
    // and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PMsgTodoRecyclerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout params
    // here and bind receives the new root, not the parent. A true attachToParent needs a non-null
    // parent, because addView is called on it.
    View root = inflater.inflate(R.layout.p_msg_todo_recycler_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PMsgTodoRecyclerHeaderBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported by name.
    int id;
    // Lookups run in field order, and the first null breaks out with id still naming that view.
    // For example, a missing handle_later_layout is the one reported, and mobile_remind_layout and
    // the views after it are never looked up.
    missingId: {
      id = R.id.content;
      AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.handle_later_layout;
      RelativeLayout handleLaterLayout = ViewBindings.findChildViewById(rootView, id);
      if (handleLaterLayout == null) {
        break missingId;
      }

      id = R.id.mobile_remind_layout;
      RelativeLayout mobileRemindLayout = ViewBindings.findChildViewById(rootView, id);
      if (mobileRemindLayout == null) {
        break missingId;
      }

      id = R.id.mobile_remind_on_off;
      AppCompatTextView mobileRemindOnOff = ViewBindings.findChildViewById(rootView, id);
      if (mobileRemindOnOff == null) {
        break missingId;
      }

      id = R.id.vertical_line;
      View verticalLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalLine == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new PMsgTodoRecyclerHeaderBinding((LinearLayout) rootView, content, handleLaterLayout,
          mobileRemindLayout, mobileRemindOnOff, verticalLine);
    }
    // Reached only after a break; getResourceName turns the integer id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
