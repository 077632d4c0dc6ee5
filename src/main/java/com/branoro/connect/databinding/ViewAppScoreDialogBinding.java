/*
 * Binds the score dialog layout, a LinearLayout root holding a RatingBar and a label, to a holder
 * with final fields. Inflation always ends in bind, which looks up both children and throws,
 * naming the first one that is absent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewAppScoreDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RatingBar appScoreBar;

  @NonNull
  public final TextView labelAppScore;

  public ViewAppScoreDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RatingBar appScoreBar, @NonNull TextView labelAppScore) {
    this.rootView = rootView;
    this.appScoreBar = appScoreBar;
    this.labelAppScore = labelAppScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppScoreDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppScoreDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the layout root for bind. The manual addView needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_app_score_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppScoreDialogBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing child view.
    int id;
    // app_score_bar is checked first, so a layout missing both children reports app_score_bar and
    // never tests label_app_score.
    missingId: {
      id = R.id.app_score_bar;
      RatingBar appScoreBar = ViewBindings.findChildViewById(rootView, id);
      if (appScoreBar == null) {
        break missingId;
      }

      id = R.id.label_app_score;
      TextView labelAppScore = ViewBindings.findChildViewById(rootView, id);
      if (labelAppScore == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. A layout whose root is another type fails here with
      // ClassCastException even when both children exist.
      return new ViewAppScoreDialogBinding((LinearLayout) rootView, appScoreBar, labelAppScore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
