/*
 * Gives typed access to the service search screen's back icon, cancel TextView, ListView and query
 * EditText, under a LinearLayout root. bind checks the four children in order: back icon, cancel,
 * list, search. It reports only the first id that is missing, so a layout lacking several ids
 * shows one error at a time. The two inflate overloads differ only in whether a parent is
 * supplied.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;

public final class ActivityServiceSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView actionbarBackIcon;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ListView listView;

  @NonNull
  public final EditText searchInput;

  public ActivityServiceSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionbarBackIcon, @NonNull TextView cancelButton,
      @NonNull ListView listView, @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.actionbarBackIcon = actionbarBackIcon;
    this.cancelButton = cancelButton;
    this.listView = listView;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the parent's layout params apply; with attachToParent
    // true, the parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_service_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves the block with id set to the lookup that returned null; reaching the
    // return means all four views exist.
    missingId: {
      id = R.id.actionbar_back_iv;
      ImageView actionbarBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionbarBackIcon == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.search;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      return new ActivityServiceSearchBinding((LinearLayout) rootView, actionbarBackIcon,
          cancelButton, listView, searchInput);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
