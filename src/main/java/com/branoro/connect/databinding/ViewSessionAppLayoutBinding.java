/*
 * Wraps the inflated view_session_app_layout tree so callers reach its RelativeLayout root, a
 * RecyclerView, an image view and a text view through final fields instead of repeated lookups.
 * Both inflate overloads end in bind, which resolves the three children by id in a fixed order and
 * fails on the first one absent. A caller that already holds an inflated root can call bind
 * directly.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewSessionAppLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final AppCompatImageView sessionAppLogo;

  @NonNull
  public final AppCompatTextView sessionAppNo;

  public ViewSessionAppLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recycleView, @NonNull AppCompatImageView sessionAppLogo,
      @NonNull AppCompatTextView sessionAppNo) {
    this.rootView = rootView;
    this.recycleView = recycleView;
    this.sessionAppLogo = sessionAppLogo;
    this.sessionAppNo = sessionAppNo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSessionAppLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSessionAppLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params, and the
    // view is attached only below when asked. attachToParent true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_session_app_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSessionAppLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If several children are absent, the error names the earliest in the order recycle_view,
    // session_app_logo, session_app_no.
    missingId: {
      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.session_app_logo;
      AppCompatImageView sessionAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (sessionAppLogo == null) {
        break missingId;
      }

      id = R.id.session_app_no;
      AppCompatTextView sessionAppNo = ViewBindings.findChildViewById(rootView, id);
      if (sessionAppNo == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a RelativeLayout; any other type throws
      // ClassCastException here after all three children were found.
      return new ViewSessionAppLayoutBinding((RelativeLayout) rootView, recycleView, sessionAppLogo,
          sessionAppNo);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
