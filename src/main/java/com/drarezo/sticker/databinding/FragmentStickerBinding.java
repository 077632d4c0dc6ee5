/*
 * Binds the fragment_sticker layout to typed fields: a ConstraintLayout root plus an indicator, a
 * mask, a pager, a progress bar and a tab layout. Both inflate overloads end in bind. bind
 * resolves each child by ID before it builds the object, so an instance made that way holds all
 * six views, and a missing child throws instead.
 */
package com.drarezo.sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.drarezo.sticker.R;
import com.drarezo.widget.indicator.PageIndicatorView;

public final class FragmentStickerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final PageIndicatorView indicator;

  @NonNull
  public final FrameLayout mask;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TabLayout tabLayout;

  public FragmentStickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull PageIndicatorView indicator, @NonNull FrameLayout mask, @NonNull ViewPager2 pager,
      @NonNull ProgressBar progress, @NonNull TabLayout tabLayout) {
    this.root = rootView;
    this.indicator = indicator;
    this.mask = mask;
    this.pager = pager;
    this.progress = progress;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the result is the layout's own top view, then adds it to
    // parent by hand. A non-null parent still supplies the layout params. Passing attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first one missing, reports its resource name.
    int id;
    missingId: {
      id = R.id.indicator;
      PageIndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.mask;
      FrameLayout mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // This ID comes from the platform android.R table, so the layout must use
      // @android:id/progress. If the bar is absent, the message names android:id/progress.
      id = android.R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top view is not a ConstraintLayout.
      return new FragmentStickerBinding((ConstraintLayout) rootView, indicator, mask, pager,
          progress, tabLayout);
    }
    // id still holds the ID that failed. For example, if indicator and pager are both missing,
    // only indicator is reported, because it is checked first and the break skips the rest.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
