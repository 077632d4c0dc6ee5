/*
 * Holds typed references to the views of the p_search_file_video layout: a RelativeLayout root
 * with a LinearLayout, three ImageButtons, a TabLayout and a McViewPager. Both inflate overloads
 * create the view tree and pass its root to bind. bind looks up each child id in a fixed order and
 * builds the binding only when all six are found. Every field is final and set once by the
 * constructor, so a binding keeps pointing at the same views for its lifetime.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.drarezo.widget.McViewPager;
import com.branoro.connect.R;

public final class PSearchFileVideoBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageButton downloadBtn;

  @NonNull
  public final ImageButton favBtn;

  @NonNull
  public final ImageButton forwardBtn;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final McViewPager viewPager;

  public PSearchFileVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull ImageButton downloadBtn,
      @NonNull ImageButton favBtn, @NonNull ImageButton forwardBtn,
      @NonNull TabLayout tabLayout, @NonNull McViewPager viewPager) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.downloadBtn = downloadBtn;
    this.favBtn = favBtn;
    this.forwardBtn = forwardBtn;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchFileVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's own layout_* attributes get no parent to build layout
    // params from, and the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchFileVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params; attaching
    // happens separately below, and bind receives the same root either way.
    View root = inflater.inflate(R.layout.p_search_file_video, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchFileVideoBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a failed lookup the code below the block can
    // name the exact view that was missing.
    int id;
    // Each null lookup breaks out of this labeled block straight to the throw; reaching the return
    // means every view was found.
    missingId: {
      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.download_btn;
      ImageButton downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.fav_btn;
      ImageButton favBtn = ViewBindings.findChildViewById(rootView, id);
      if (favBtn == null) {
        break missingId;
      }

      id = R.id.forward_btn;
      ImageButton forwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (forwardBtn == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      McViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a root that is not a RelativeLayout.
      return new PSearchFileVideoBinding((RelativeLayout) rootView, bottomBar, downloadBtn, favBtn,
          forwardBtn, tabLayout, viewPager);
    }
    // Example: if bottom_bar and download_btn resolve but fav_btn does not, id is R.id.fav_btn,
    // and the message ends with that id's full resource name in package:id/fav_btn form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
