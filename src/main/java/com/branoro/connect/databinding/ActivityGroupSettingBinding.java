/*
 * Binds the activity_group_setting layout, whose CoordinatorLayout root holds an app bar, a
 * collapsing toolbar, a header with image and text views, and two sub-layouts with their own
 * binding classes. inflate builds the tree and calls bind. bind checks eleven ids in order and
 * keeps the current one in id, so a failed lookup is reported by resource name. For each
 * sub-layout it first finds the container view by id and then passes it to that class's bind as
 * its root; checks inside the sub-layout are left to that call.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.branoro.connect.R;

public final class ActivityGroupSettingBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView editIconView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ConstraintLayout headLayout;

  @NonNull
  public final ImageView iconView;

  /**
   * Holds a binding for an included sub-layout rather than a View; that sub-layout's views are
   * reached through this object.
   */
  @NonNull
  public final PSessionGroupSettingNavBinding settingNavBinding;

  @NonNull
  public final PSessionGroupSettingOptionBinding settingOptionsBinding;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitleView;

  @NonNull
  public final TextView idView;

  @NonNull
  public final TextView nameView;

  /**
   * Parameters follow the order in which bind resolves the ids; no null checks happen here.
   */
  public ActivityGroupSettingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView editIconView,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ConstraintLayout headLayout,
      @NonNull ImageView iconView, @NonNull PSessionGroupSettingNavBinding settingNavBinding,
      @NonNull PSessionGroupSettingOptionBinding settingOptionsBinding, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitleView, @NonNull TextView idView, @NonNull TextView nameView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.editIconView = editIconView;
    this.collapsingToolbar = collapsingToolbar;
    this.headLayout = headLayout;
    this.iconView = iconView;
    this.settingNavBinding = settingNavBinding;
    this.settingOptionsBinding = settingOptionsBinding;
    this.toolbar = toolbar;
    this.toolbarTitleView = toolbarTitleView;
    this.idView = idView;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and the returned value is the layout root.
    // Attachment is done separately and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_group_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupSettingBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_icon_edit;
      ImageView editIconView = ViewBindings.findChildViewById(rootView, id);
      if (editIconView == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.head_layout;
      ConstraintLayout headLayout = ViewBindings.findChildViewById(rootView, id);
      if (headLayout == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.setting_nav_layout;
      // Found as a plain View because only its existence is checked here. The id test comes before
      // the nested bind, so a missing container is reported under its own id.
      View settingNavLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingNavLayout == null) {
        break missingId;
      }
      // Passes the found container as the root for the nav sub-layout's binding.
      PSessionGroupSettingNavBinding settingNavBinding = PSessionGroupSettingNavBinding.bind(settingNavLayout);

      id = R.id.setting_options;
      View settingOptions = ViewBindings.findChildViewById(rootView, id);
      if (settingOptions == null) {
        break missingId;
      }
      // Follows the same two-step pattern as the nav layout: existence is checked by id above,
      // then this container becomes the root for the options binding.
      PSessionGroupSettingOptionBinding settingOptionsBinding = PSessionGroupSettingOptionBinding.bind(settingOptions);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitleView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleView == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView idView = ViewBindings.findChildViewById(rootView, id);
      if (idView == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root and throws ClassCastException otherwise, after
      // all lookups and both nested binds have succeeded.
      return new ActivityGroupSettingBinding((CoordinatorLayout) rootView, appBarLayout,
          editIconView, collapsingToolbar, headLayout, iconView, settingNavBinding,
          settingOptionsBinding, toolbar, toolbarTitleView, idView, nameView);
    }
    // Reached only through a break, so id holds whichever of the eleven ids failed, for example
    // R.id.toolbar if every view before it was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
