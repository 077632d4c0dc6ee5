/*
 * Binds an action bar that carries a close button and a badge view next to a back button, three
 * title texts, a tools LinearLayout and a bottom line, all under a RelativeLayout root. Both
 * inflate overloads lead into bind. bind checks eight child ids in field order, reuses the root as
 * actionbarLayout, and on the first absent child throws with that resource's name. Every field is
 * final and set in the constructor, so a binding stays tied to the tree it was built from.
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

public final class ViewCustomActionbarOrganizationBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionbarBack;

  @NonNull
  public final ImageButton actionbarClose;

  /**
   * Holds the root itself, the same object as rootView, rather than a looked-up child.
   */
  @NonNull
  public final RelativeLayout actionbarLayout;

  @NonNull
  public final TextView actionbarTitle;

  @NonNull
  public final TextView actionbarTitle2;

  @NonNull
  public final TextView actionbarTitleRight;

  @NonNull
  public final LinearLayout actionbarTools;

  @NonNull
  public final View bottomLine;

  /**
   * Plain View lookup, so a view of any type that carries has_new_badge is accepted.
   */
  @NonNull
  public final View hasNewBadge;

  public ViewCustomActionbarOrganizationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionbarBack, @NonNull ImageButton actionbarClose,
      @NonNull RelativeLayout actionbarLayout, @NonNull TextView actionbarTitle,
      @NonNull TextView actionbarTitle2, @NonNull TextView actionbarTitleRight,
      @NonNull LinearLayout actionbarTools, @NonNull View bottomLine,
      @NonNull View hasNewBadge) {
    this.rootView = rootView;
    this.actionbarBack = actionbarBack;
    this.actionbarClose = actionbarClose;
    this.actionbarLayout = actionbarLayout;
    this.actionbarTitle = actionbarTitle;
    this.actionbarTitle2 = actionbarTitle2;
    this.actionbarTitleRight = actionbarTitleRight;
    this.actionbarTools = actionbarTools;
    this.bottomLine = bottomLine;
    this.hasNewBadge = hasNewBadge;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomActionbarOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes null and false, which gives a detached bar whose root layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomActionbarOrganizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so that the result is the bar's root. The conditional addView
    // then attaches it and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_custom_actionbar_organization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomActionbarOrganizationBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.actionbar_back;
      ImageButton actionbarBack = ViewBindings.findChildViewById(rootView, id);
      if (actionbarBack == null) {
        break missingId;
      }

      id = R.id.actionbar_close;
      ImageButton actionbarClose = ViewBindings.findChildViewById(rootView, id);
      if (actionbarClose == null) {
        break missingId;
      }

      // This cast runs after actionbar_back and actionbar_close are found, so a root of another
      // type throws ClassCastException at this point.
      RelativeLayout actionbarLayout = (RelativeLayout) rootView;

      id = R.id.actionbar_title;
      TextView actionbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionbarTitle == null) {
        break missingId;
      }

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

      // Last lookup. Example: a bar missing only has_new_badge passes seven checks and reports
      // has_new_badge.
      id = R.id.has_new_badge;
      View hasNewBadge = ViewBindings.findChildViewById(rootView, id);
      if (hasNewBadge == null) {
        break missingId;
      }

      return new ViewCustomActionbarOrganizationBinding((RelativeLayout) rootView, actionbarBack,
          actionbarClose, actionbarLayout, actionbarTitle, actionbarTitle2, actionbarTitleRight,
          actionbarTools, bottomLine, hasNewBadge);
    }
    // getResourceName converts the stored id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
