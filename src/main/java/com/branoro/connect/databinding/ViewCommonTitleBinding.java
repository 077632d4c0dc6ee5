/*
 * Holds typed references for the view_common_title layout, a RelativeLayout with left and right
 * slots. Each slot has a button, an image button, an icon and a text view; the layout also has a
 * title text, a line view and a connecting_progress text. bind looks up all eleven children by id
 * in a fixed order and builds the binding only if every one exists, so callers get them all
 * non-null. The first missing id ends the lookup and is reported in the thrown exception.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewCommonTitleBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button commonLeftButton;

  @NonNull
  public final ImageButton commonLeftImageButton;

  @NonNull
  public final ImageView commonLeftIcon;

  @NonNull
  public final TextView commonLeftText;

  /**
   * Declared as a plain View, so a view of any type with the common_line id binds here.
   */
  @NonNull
  public final View commonLine;

  @NonNull
  public final Button commonRightButton;

  @NonNull
  public final ImageButton commonRightImageButton;

  @NonNull
  public final ImageView commonRightIcon;

  @NonNull
  public final TextView commonRightText;

  /**
   * Same RelativeLayout object as rootView when built by bind.
   */
  @NonNull
  public final RelativeLayout rootLayoutCopy;

  @NonNull
  public final TextView commonTitleText;

  /**
   * Bound as a TextView from the connecting_progress id; a different view type at that id fails
   * the cast during lookup.
   */
  @NonNull
  public final TextView connectingProgressText;

  /**
   * Parameters follow the lookup order in bind, with rootLayoutCopy placed between the right-side
   * views and the title text. Swapping two arguments of the same type, such as the left and right
   * buttons, would compile but bind the wrong views.
   */
  public ViewCommonTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull Button commonLeftButton, @NonNull ImageButton commonLeftImageButton,
      @NonNull ImageView commonLeftIcon, @NonNull TextView commonLeftText, @NonNull View commonLine,
      @NonNull Button commonRightButton, @NonNull ImageButton commonRightImageButton,
      @NonNull ImageView commonRightIcon, @NonNull TextView commonRightText,
      @NonNull RelativeLayout rootLayoutCopy, @NonNull TextView commonTitleText,
      @NonNull TextView connectingProgressText) {
    this.rootView = rootView;
    this.commonLeftButton = commonLeftButton;
    this.commonLeftImageButton = commonLeftImageButton;
    this.commonLeftIcon = commonLeftIcon;
    this.commonLeftText = commonLeftText;
    this.commonLine = commonLine;
    this.commonRightButton = commonRightButton;
    this.commonRightImageButton = commonRightImageButton;
    this.commonRightIcon = commonRightIcon;
    this.commonRightText = commonRightText;
    this.rootLayoutCopy = rootLayoutCopy;
    this.commonTitleText = commonTitleText;
    this.connectingProgressText = connectingProgressText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommonTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommonTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params while
    // returning the root itself for bind.
    View root = inflater.inflate(R.layout.view_common_title, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommonTitleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Every slot variant is required, not just the ones a screen uses, so removing any of these
      // views from the layout makes bind throw.
      id = R.id.common_left_btn;
      Button commonLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (commonLeftButton == null) {
        break missingId;
      }

      id = R.id.common_left_ibtn;
      ImageButton commonLeftImageButton = ViewBindings.findChildViewById(rootView, id);
      if (commonLeftImageButton == null) {
        break missingId;
      }

      id = R.id.common_left_iv;
      ImageView commonLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (commonLeftIcon == null) {
        break missingId;
      }

      id = R.id.common_left_tv;
      TextView commonLeftText = ViewBindings.findChildViewById(rootView, id);
      if (commonLeftText == null) {
        break missingId;
      }

      // Found as a generic View, so this lookup can fail only when the id is absent, not on type.
      id = R.id.common_line;
      View commonLine = ViewBindings.findChildViewById(rootView, id);
      if (commonLine == null) {
        break missingId;
      }

      id = R.id.common_right_btn;
      Button commonRightButton = ViewBindings.findChildViewById(rootView, id);
      if (commonRightButton == null) {
        break missingId;
      }

      id = R.id.common_right_ibtn;
      ImageButton commonRightImageButton = ViewBindings.findChildViewById(rootView, id);
      if (commonRightImageButton == null) {
        break missingId;
      }

      id = R.id.common_right_iv;
      ImageView commonRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (commonRightIcon == null) {
        break missingId;
      }

      id = R.id.common_right_tv;
      TextView commonRightText = ViewBindings.findChildViewById(rootView, id);
      if (commonRightText == null) {
        break missingId;
      }

      // The root cast comes after nine successful lookups; a root of the wrong type that still
      // contains all those children fails here with ClassCastException.
      RelativeLayout rootLayoutCopy = (RelativeLayout) rootView;

      id = R.id.common_title_tv;
      TextView commonTitleText = ViewBindings.findChildViewById(rootView, id);
      if (commonTitleText == null) {
        break missingId;
      }

      id = R.id.connecting_progress;
      TextView connectingProgressText = ViewBindings.findChildViewById(rootView, id);
      if (connectingProgressText == null) {
        break missingId;
      }

      return new ViewCommonTitleBinding((RelativeLayout) rootView, commonLeftButton,
          commonLeftImageButton, commonLeftIcon, commonLeftText, commonLine, commonRightButton,
          commonRightImageButton, commonRightIcon, commonRightText, rootLayoutCopy, commonTitleText,
          connectingProgressText);
    }
    // id holds whichever lookup broke out; for example, it is common_title_tv if every earlier
    // view exists and that one does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
