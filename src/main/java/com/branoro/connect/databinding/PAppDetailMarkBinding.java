/*
 * Binds the views of the p_app_detail_mark layout to typed final fields under a CoordinatorLayout
 * root. These are a check box, two rating bars, an edit text, a button, a toolbar, an
 * AppCompatTextView, two text views and two layouts. Either inflate overload builds the tree and
 * passes its root to bind. bind resolves all eleven children by id before calling the constructor.
 * Any child not found makes bind throw a NullPointerException naming it, so bind never returns a
 * partial binding.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.branoro.connect.R;

public final class PAppDetailMarkBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root view to CoordinatorLayout, so the layout root must be
   * of that type.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Found under the id anonymous, not an id matching the field name.
   */
  @NonNull
  public final CheckBox anonymousCheckBox;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RatingBar appScoreBar;

  @NonNull
  public final TextView appScoreLabel;

  @NonNull
  public final EditText commentArea;

  @NonNull
  public final ConstraintLayout headerLayout;

  /**
   * Found under the id submit.
   */
  @NonNull
  public final Button submitButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A second RatingBar, separate from appScoreBar. The binding does not link their values, so code
   * that keeps them in step must set both.
   */
  @NonNull
  public final RatingBar toolbarScoreBar;

  /**
   * Typed as AppCompatTextView, so a view of another type at toolbar_title makes bind fail with
   * ClassCastException.
   */
  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final TextView wordNumber;

  /**
   * Stores the arguments without checks; bind is the path that confirms each view exists.
   */
  public PAppDetailMarkBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CheckBox anonymousCheckBox, @NonNull AppBarLayout appBarLayout,
      @NonNull RatingBar appScoreBar, @NonNull TextView appScoreLabel,
      @NonNull EditText commentArea, @NonNull ConstraintLayout headerLayout,
      @NonNull Button submitButton, @NonNull Toolbar toolbar, @NonNull RatingBar toolbarScoreBar,
      @NonNull AppCompatTextView toolbarTitle, @NonNull TextView wordNumber) {
    this.rootView = rootView;
    this.anonymousCheckBox = anonymousCheckBox;
    this.appBarLayout = appBarLayout;
    this.appScoreBar = appScoreBar;
    this.appScoreLabel = appScoreLabel;
    this.commentArea = commentArea;
    this.headerLayout = headerLayout;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
    this.toolbarScoreBar = toolbarScoreBar;
    this.toolbarTitle = toolbarTitle;
    this.wordNumber = wordNumber;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PAppDetailMarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppDetailMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that attaching happens only through the explicit addView below,
    // while parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.p_app_detail_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppDetailMarkBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Lookups run in the order written and stop at the first failure. For example, with
    // comment_area missing, the four lookups before it pass, id remains R.id.comment_area, and
    // control jumps straight to the error code below.
    missingId: {
      id = R.id.anonymous;
      CheckBox anonymousCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (anonymousCheckBox == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.app_score_bar;
      RatingBar appScoreBar = ViewBindings.findChildViewById(rootView, id);
      if (appScoreBar == null) {
        break missingId;
      }

      id = R.id.app_score_label;
      TextView appScoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (appScoreLabel == null) {
        break missingId;
      }

      id = R.id.comment_area;
      EditText commentArea = ViewBindings.findChildViewById(rootView, id);
      if (commentArea == null) {
        break missingId;
      }

      id = R.id.header_layout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_score_bar;
      RatingBar toolbarScoreBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarScoreBar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.word_number;
      TextView wordNumber = ViewBindings.findChildViewById(rootView, id);
      if (wordNumber == null) {
        break missingId;
      }

      // Reached only when all eleven lookups have found a view.
      return new PAppDetailMarkBinding((CoordinatorLayout) rootView, anonymousCheckBox,
          appBarLayout, appScoreBar, appScoreLabel, commentArea, headerLayout, submitButton, toolbar,
          toolbarScoreBar, toolbarTitle, wordNumber);
    }
    // Looks up the name of whichever id was assigned last, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
