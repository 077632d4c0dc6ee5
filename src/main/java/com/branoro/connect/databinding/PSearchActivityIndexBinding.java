/*
 * Gives typed access to the views of the p_search_activity_index layout. inflate builds the tree
 * and bind looks up seven ids in order. One of them, multiple_bottom_bar, is not stored as a plain
 * view but wrapped in a PContactsLayoutBottomSelectedBinding, so this binding nests another. A
 * missing id stops the lookups and throws with that id's resource name; otherwise every field is
 * set once at construction.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drarezo.widget.McSearchView;
import com.branoro.connect.R;

public final class PSearchActivityIndexBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final Space divider;

  @NonNull
  public final NestedScrollView extLayout;

  /**
   * Nested binding for the bottom bar. Views inside it have no fields in this class and are
   * reached through this object.
   */
  @NonNull
  public final PContactsLayoutBottomSelectedBinding multipleBottomBar;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final McSearchView searchView;

  @NonNull
  public final TabLayout tabLayout;

  public PSearchActivityIndexBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout container, @NonNull Space divider,
      @NonNull NestedScrollView extLayout,
      @NonNull PContactsLayoutBottomSelectedBinding multipleBottomBar, @NonNull ViewPager pager,
      @NonNull McSearchView searchView, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.container = container;
    this.divider = divider;
    this.extLayout = extLayout;
    this.multipleBottomBar = multipleBottomBar;
    this.pager = pager;
    this.searchView = searchView;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchActivityIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchActivityIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other inflate methods, the parent supplies layout params but attachment happens
    // only below, when attachToParent is true.
    View root = inflater.inflate(R.layout.p_search_activity_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchActivityIndexBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // The order decides which missing id is named. With divider and tab_layout both absent, the
      // message reports divider.
      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divider;
      Space divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ext_layout;
      NestedScrollView extLayout = ViewBindings.findChildViewById(rootView, id);
      if (extLayout == null) {
        break missingId;
      }

      id = R.id.multiple_bottom_bar;
      // Taken as a plain View because here only its presence is checked; the typed wrapping is
      // left to the nested bind on the next line.
      View multipleBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (multipleBottomBar == null) {
        break missingId;
      }
      // Runs before pager, search_view and tab_layout are looked up, so an exception from the
      // nested bind propagates before any of those are checked.
      PContactsLayoutBottomSelectedBinding binding_multipleBottomBar = PContactsLayoutBottomSelectedBinding.bind(multipleBottomBar);

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.search_view;
      McSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Passes the nested binding rather than the raw multipleBottomBar view, matching the field's
      // type.
      return new PSearchActivityIndexBinding((LinearLayout) rootView, container, divider, extLayout,
          binding_multipleBottomBar, pager, searchView, tabLayout);
    }
    // id holds the last id assigned before the break, which is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
