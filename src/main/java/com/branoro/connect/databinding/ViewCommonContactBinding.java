/*
 * Holds typed references to the views of the view_common_contact layout, so callers need no
 * repeated id lookups. Both inflate overloads create the layout and pass its root to bind. bind
 * finds each child by id and builds the binding only when every child is present. If a child is
 * absent, it throws and names the first id it could not find. The instance does not change after
 * construction. rootView and rootLayoutCopy are the same RelativeLayout object, because bind
 * passes the cast root for both.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Each field is final and set once by the constructor; bind never passes null for any of them, so
 * callers can use the fields without null checks.
 */
public final class ViewCommonContactBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout connectFunctionLayout;

  @NonNull
  public final RelativeLayout rootLayoutCopy;

  @NonNull
  public final ImageView addFunctionIcon;

  @NonNull
  public final LinearLayout createDiscuss;

  @NonNull
  public final LinearLayout createSession;

  @NonNull
  public final LinearLayout departmentCreateDiscuss;

  @NonNull
  public final LinearLayout messageGroupSend;

  @NonNull
  public final LinearLayout outCreateDiscuss;

  @NonNull
  public final LinearLayout outCreateSession;

  @NonNull
  public final LinearLayout outFunctionLayout;

  @NonNull
  public final LinearLayout outScan;

  @NonNull
  public final LinearLayout phoneMeeting;

  @NonNull
  public final LinearLayout scan;

  @NonNull
  public final LinearLayout task;

  /**
   * Stores the given references as they are, with no checks; bind is the path that guarantees they
   * are non-null and come from one inflated layout.
   */
  public ViewCommonContactBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout connectFunctionLayout, @NonNull RelativeLayout rootLayoutCopy,
      @NonNull ImageView addFunctionIcon, @NonNull LinearLayout createDiscuss,
      @NonNull LinearLayout createSession, @NonNull LinearLayout departmentCreateDiscuss,
      @NonNull LinearLayout messageGroupSend, @NonNull LinearLayout outCreateDiscuss,
      @NonNull LinearLayout outCreateSession, @NonNull LinearLayout outFunctionLayout,
      @NonNull LinearLayout outScan, @NonNull LinearLayout phoneMeeting,
      @NonNull LinearLayout scan, @NonNull LinearLayout task) {
    this.rootView = rootView;
    this.connectFunctionLayout = connectFunctionLayout;
    this.rootLayoutCopy = rootLayoutCopy;
    this.addFunctionIcon = addFunctionIcon;
    this.createDiscuss = createDiscuss;
    this.createSession = createSession;
    this.departmentCreateDiscuss = departmentCreateDiscuss;
    this.messageGroupSend = messageGroupSend;
    this.outCreateDiscuss = outCreateDiscuss;
    this.outCreateSession = outCreateSession;
    this.outFunctionLayout = outFunctionLayout;
    this.outScan = outScan;
    this.phoneMeeting = phoneMeeting;
    this.scan = scan;
    this.task = task;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommonContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // unattached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommonContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params for the
    // root from the parent. The inflater then returns the inflated root rather than the parent,
    // which is the view bind needs.
    View root = inflater.inflate(R.layout.view_common_contact, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommonContactBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding exactly the missing
    // one. Lookups run in a fixed order and stop at the first miss: if both create_session and
    // task are missing, only create_session is reported.
    missingId: {
      id = R.id.connect_function_layout;
      // findChildViewById searches the root's descendants and returns null when none has this id.
      LinearLayout connectFunctionLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectFunctionLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout; this cast runs only after
      // connect_function_layout has been found.
      RelativeLayout rootLayoutCopy = (RelativeLayout) rootView;

      id = R.id.contact_add_function_iv;
      ImageView addFunctionIcon = ViewBindings.findChildViewById(rootView, id);
      if (addFunctionIcon == null) {
        break missingId;
      }

      id = R.id.create_discuss;
      LinearLayout createDiscuss = ViewBindings.findChildViewById(rootView, id);
      if (createDiscuss == null) {
        break missingId;
      }

      id = R.id.create_session;
      LinearLayout createSession = ViewBindings.findChildViewById(rootView, id);
      if (createSession == null) {
        break missingId;
      }

      id = R.id.department_create_discuss;
      LinearLayout departmentCreateDiscuss = ViewBindings.findChildViewById(rootView, id);
      if (departmentCreateDiscuss == null) {
        break missingId;
      }

      id = R.id.message_group_send;
      LinearLayout messageGroupSend = ViewBindings.findChildViewById(rootView, id);
      if (messageGroupSend == null) {
        break missingId;
      }

      id = R.id.out_create_discuss;
      LinearLayout outCreateDiscuss = ViewBindings.findChildViewById(rootView, id);
      if (outCreateDiscuss == null) {
        break missingId;
      }

      id = R.id.out_create_session;
      LinearLayout outCreateSession = ViewBindings.findChildViewById(rootView, id);
      if (outCreateSession == null) {
        break missingId;
      }

      id = R.id.out_function_layout;
      LinearLayout outFunctionLayout = ViewBindings.findChildViewById(rootView, id);
      if (outFunctionLayout == null) {
        break missingId;
      }

      id = R.id.out_scan;
      LinearLayout outScan = ViewBindings.findChildViewById(rootView, id);
      if (outScan == null) {
        break missingId;
      }

      // The resource id is phone_metting while the field is phoneMeeting, so a text search by one
      // name won't find the other.
      id = R.id.phone_metting;
      LinearLayout phoneMeeting = ViewBindings.findChildViewById(rootView, id);
      if (phoneMeeting == null) {
        break missingId;
      }

      id = R.id.scan;
      LinearLayout scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.task;
      LinearLayout task = ViewBindings.findChildViewById(rootView, id);
      if (task == null) {
        break missingId;
      }

      return new ViewCommonContactBinding((RelativeLayout) rootView, connectFunctionLayout,
          rootLayoutCopy, addFunctionIcon, createDiscuss, createSession, departmentCreateDiscuss,
          messageGroupSend, outCreateDiscuss, outCreateSession, outFunctionLayout, outScan,
          phoneMeeting, scan, task);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name, so the message identifies the view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is partly built here, since the constructor was never reached; the exception
    // reports a layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
