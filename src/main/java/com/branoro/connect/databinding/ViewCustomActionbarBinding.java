/*
 * Binds a custom action bar, a RelativeLayout whose descendants include a back button, a left
 * text, three title texts, a tools LinearLayout, a bottom line and a title LinearLayout. inflate
 * turns the layout into a view and hands the root to bind. bind resolves eight children by id in
 * field order and also exposes the root itself as actionbarLayout. If any id is missing, bind
 * throws and names the resource, so it returns no binding with a missing field.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewCustomActionbarBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionbarBack;

  /**
   * Refers to the root, not a child; bind stores the same object here and in rootView.
   */
  @NonNull
  public final RelativeLayout actionbarLayout;

  @NonNull
  public final TextView actionbarLeftText;

  @NonNull
  public final TextView actionbarTitle;

  @NonNull
  public final TextView actionbarTitle2;

  @NonNull
  public final TextView actionbarTitleRight;

  @NonNull
  public final LinearLayout actionbarTools;

  /**
   * Looked up as a plain View, so a view of any class that carries the bottom_line id satisfies
   * it.
   */
  @NonNull
  public final View bottomLine;

  @NonNull
  public final LinearLayout llTitle;

  public ViewCustomActionbarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionbarBack, @NonNull RelativeLayout actionbarLayout,
      @NonNull TextView actionbarLeftText, @NonNull TextView actionbarTitle,
      @NonNull TextView actionbarTitle2, @NonNull TextView actionbarTitleRight,
      @NonNull LinearLayout actionbarTools, @NonNull View bottomLine,
      @NonNull LinearLayout llTitle) {
    this.rootView = rootView;
    this.actionbarBack = actionbarBack;
    this.actionbarLayout = actionbarLayout;
    this.actionbarLeftText = actionbarLeftText;
    this.actionbarTitle = actionbarTitle;
    this.actionbarTitle2 = actionbarTitle2;
    this.actionbarTitleRight = actionbarTitleRight;
    this.actionbarTools = actionbarTools;
    this.bottomLine = bottomLine;
    this.llTitle = llTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the bar is returned unattached and its root layout attributes have
    // no container to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The explicit addView below, rather than attachToRoot, keeps the returned root as the bar
    // itself. If attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_custom_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomActionbarBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.actionbar_back;
      ImageButton actionbarBack = ViewBindings.findChildViewById(rootView, id);
      if (actionbarBack == null) {
        break missingId;
      }

      // This cast sits between lookups: a root that is not a RelativeLayout passes the
      // actionbar_back check and then throws ClassCastException here, before the remaining ids are
      // checked.
      RelativeLayout actionbarLayout = (RelativeLayout) rootView;

      id = R.id.actionbar_left_text;
      TextView actionbarLeftText = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLeftText == null) {
        break missingId;
      }

      id = R.id.actionbar_title;
      TextView actionbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionbarTitle == null) {
        break missingId;
      }

      // Example: with actionbar_title present but actionbar_title2 absent, the break leaves id =
      // R.id.actionbar_title2 and the message names that resource.
      id = R.id.actionbar_title2;
      TextView actionbarTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (actionbarTitle2 == null) {
        break missingId;
      }

      id = R.id.actionbar_title_right;
      TextView actionbarTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (actionbarTitleRight == null) {
        break missingId;
      }

      id = R.id.actionbar_tools;
      LinearLayout actionbarTools = ViewBindings.findChildViewById(rootView, id);
      if (actionbarTools == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      return new ViewCustomActionbarBinding((RelativeLayout) rootView, actionbarBack,
          actionbarLayout, actionbarLeftText, actionbarTitle, actionbarTitle2, actionbarTitleRight,
          actionbarTools, bottomLine, llTitle);
    }
    // Reachable only through a break, so id is the first missing one in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
