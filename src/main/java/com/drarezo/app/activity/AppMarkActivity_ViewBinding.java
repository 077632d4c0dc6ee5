/*
 * Binds the rating activity's views to its fields and routes their clicks. The second constructor
 * looks up each required view in the source, casts it to the field's type and stores it on the
 * target. For the rating bar, comment area, anonymous box and submit button, it also keeps the
 * view and attaches a click listener that forwards to the activity's onClick. unbind must be
 * called at most once: it nulls every bound field on the target and then detaches the four
 * listeners.
 */
package com.drarezo.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AppMarkActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks the bindings as already
   * released.
   */
  private AppMarkActivity target;

  /**
   * Kept only so unbind can remove the click listener; the matching field on the activity is
   * nulled first.
   */
  private View appScoreBarView;

  private View commentAreaView;

  private View anonymousView;

  private View submitView;

  @UiThread
  public AppMarkActivity_ViewBinding(AppMarkActivity target) {
    // With no explicit root, lookups search the window's decor view, so the whole activity layout
    // is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppMarkActivity_ViewBinding(final AppMarkActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredView throws when the id is absent, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.app_score_bar, "field 'mAppScoreBar' and method 'onClick'");
    target.mAppScoreBar = Utils.castView(view, R.id.app_score_bar, "field 'mAppScoreBar'", RatingBar.class);
    appScoreBarView = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive before the first one is
    // handled, then forwards a single click to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_area, "field 'mCommentArea' and method 'onClick'");
    target.mCommentArea = Utils.castView(view, R.id.comment_area, "field 'mCommentArea'", EditText.class);
    commentAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.anonymous, "field 'mAnonymous' and method 'onClick'");
    target.mAnonymous = Utils.castView(view, R.id.anonymous, "field 'mAnonymous'", CheckBox.class);
    anonymousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = Utils.castView(view, R.id.submit, "field 'mSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // These views only receive a reference and no listener, so unbind nulls their fields but does
    // not track them separately.
    target.appScoreLabel = Utils.findRequiredViewAsType(source, R.id.app_score_label, "field 'appScoreLabel'", TextView.class);
    target.numTV = Utils.findRequiredViewAsType(source, R.id.word_number, "field 'numTV'", TextView.class);
    target.headLayout = Utils.findRequiredView(source, R.id.header_layout, "field 'headLayout'");
    target.app_bar_layout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'app_bar_layout'", AppBarLayout.class);
    target.toolbarRatingbar = Utils.findRequiredViewAsType(source, R.id.toolbar_score_bar, "field 'toolbarRatingbar'", RatingBar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppMarkActivity target = this.target;
    // A second call fails here before anything else is touched, so the four tracked views below
    // are only dereferenced once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppScoreBar = null;
    target.mCommentArea = null;
    target.mAnonymous = null;
    target.mSubmit = null;
    target.appScoreLabel = null;
    target.numTV = null;
    target.headLayout = null;
    target.app_bar_layout = null;
    target.toolbarRatingbar = null;
    target.toolbarTitle = null;

    // Removing each listener drops the anonymous class that holds the activity, so a view that
    // outlives the unbind no longer keeps the activity reachable.
    appScoreBarView.setOnClickListener(null);
    appScoreBarView = null;
    commentAreaView.setOnClickListener(null);
    commentAreaView = null;
    anonymousView.setOnClickListener(null);
    anonymousView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
