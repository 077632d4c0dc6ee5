/*
 * Binds the views of activity_guide_page under a FrameLayout root: two TextViews, a Button, a
 * PageIndicatorView and a ViewPager. The inflate overloads create the view tree and pass its root
 * to bind. bind looks up each id in turn and throws a NullPointerException naming the first one
 * not found. Only when all five are present is the binding built.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.drarezo.widget.indicator.PageIndicatorView;
import com.branoro.connect.R;

public final class ActivityGuidePageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView backTextView;

  @NonNull
  public final Button guideButton;

  @NonNull
  public final TextView skipTextView;

  @NonNull
  public final PageIndicatorView pageIndicatorView;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Views are stored as passed with no null checks, so calling this directly skips bind's checks.
   */
  public ActivityGuidePageBinding(@NonNull FrameLayout rootView,
      @NonNull TextView backTextView, @NonNull Button guideButton, @NonNull TextView skipTextView,
      @NonNull PageIndicatorView pageIndicatorView, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.backTextView = backTextView;
    this.guideButton = guideButton;
    this.skipTextView = skipTextView;
    this.pageIndicatorView = pageIndicatorView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuidePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuidePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root even when a parent is given. The parent
    // then only supplies layout params, and attaching afterwards requires it to be non-null.
    View root = inflater.inflate(R.layout.activity_guide_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuidePageBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.back_tv;
      TextView backTextView = ViewBindings.findChildViewById(rootView, id);
      if (backTextView == null) {
        break missingId;
      }

      id = R.id.guide_button;
      Button guideButton = ViewBindings.findChildViewById(rootView, id);
      if (guideButton == null) {
        break missingId;
      }

      id = R.id.guide_skip;
      TextView skipTextView = ViewBindings.findChildViewById(rootView, id);
      if (skipTextView == null) {
        break missingId;
      }

      // Example: with the back text, guide button and skip text found but no indicator, id stays
      // R.id.pageIndicatorView and the thrown message carries its resource name. view_pager is
      // never looked up.
      id = R.id.pageIndicatorView;
      PageIndicatorView pageIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other type throws ClassCastException.
      return new ActivityGuidePageBinding((FrameLayout) rootView, backTextView, guideButton, skipTextView,
          pageIndicatorView, viewPager);
    }
    // Reached only through a break, so id holds the first of the five ids whose view was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
