/*
 * Gives typed access to the app_p_home_tab_fragment layout: a LinearLayout root with an avatar
 * image, bottom navigation view, state and title labels, toolbar and ViewPager2. inflate builds
 * the view tree and hands it to bind. bind resolves the six children by id in a fixed order,
 * returning a binding only when all are present. Otherwise it throws a NullPointerException naming
 * the first id it could not find, so every field of a returned binding is non-null.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.branoro.connect.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binding for the app_p_home_tab_fragment layout.
 */
public final class AppPHomeTabFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final TextView state;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Stores the views directly; no presence or type checks happen here, only in bind.
   */
  public AppPHomeTabFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull TextView state,
      @NonNull TextView title, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bottomNavigationView = bottomNavigationView;
    this.state = state;
    this.title = title;
    this.toolbar = toolbar;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppPHomeTabFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppPHomeTabFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root gets parent-appropriate layout
    // parameters. addView below then attaches it only on request and requires a non-null parent.
    View root = inflater.inflate(R.layout.app_p_home_tab_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppPHomeTabFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The search order is avatar, bottom_navigation_view, state, title, toolbar, viewpager. A
    // missing title, for example, breaks out after three successful lookups with id set to title,
    // and toolbar and viewpager are never checked.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_view;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The found view is cast to the androidx.appcompat Toolbar, so the layout element with this
      // id must be that class or a subclass. Otherwise a ClassCastException is thrown instead of
      // the missing-view exception.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The layout's root element must be a
      // LinearLayout for this cast.
      return new AppPHomeTabFragmentBinding((LinearLayout) rootView, avatar, bottomNavigationView,
          state, title, toolbar, viewpager);
    }
    // The resource name of the first missing id becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
