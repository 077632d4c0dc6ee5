/*
 * Binds the fragment_me layout, a ConstraintLayout screen with an app bar, header image, avatar,
 * name and state text, two image buttons, a sex icon, a top bar frame and five SettingOptionView
 * rows. bind resolves fourteen child ids in a fixed order. layoutContainer is not searched for:
 * bind takes it from the root itself. The first missing id stops the search and is reported by
 * resource name in a NullPointerException. inflate inflates the layout and then calls bind, so
 * both entry points share these checks.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.drarezo.widget.SettingOptionView;
import com.branoro.connect.R;

public final class FragmentMeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageButton btnNavigation;

  @NonNull
  public final ImageButton btnQrcode;

  @NonNull
  public final ImageView headerBg;

  @NonNull
  public final ImageView ivSex;

  /**
   * Refers to the same ConstraintLayout as rootView, because bind assigns it from the root itself.
   */
  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final SettingOptionView optionFav;

  @NonNull
  public final SettingOptionView optionFeedback;

  @NonNull
  public final SettingOptionView optionInfo;

  @NonNull
  public final SettingOptionView optionSetting;

  @NonNull
  public final SettingOptionView optionWallet;

  /**
   * Holds the view with id top_bar; the field name does not follow the id.
   */
  @NonNull
  public final FrameLayout toolbarLayout;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvState;

  public FragmentMeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView avatar,
      @NonNull ImageButton btnNavigation, @NonNull ImageButton btnQrcode,
      @NonNull ImageView headerBg, @NonNull ImageView ivSex,
      @NonNull ConstraintLayout layoutContainer, @NonNull SettingOptionView optionFav,
      @NonNull SettingOptionView optionFeedback, @NonNull SettingOptionView optionInfo,
      @NonNull SettingOptionView optionSetting, @NonNull SettingOptionView optionWallet,
      @NonNull FrameLayout toolbarLayout, @NonNull TextView tvName, @NonNull TextView tvState) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.avatar = avatar;
    this.btnNavigation = btnNavigation;
    this.btnQrcode = btnQrcode;
    this.headerBg = headerBg;
    this.ivSex = ivSex;
    this.layoutContainer = layoutContainer;
    this.optionFav = optionFav;
    this.optionFeedback = optionFeedback;
    this.optionInfo = optionInfo;
    this.optionSetting = optionSetting;
    this.optionWallet = optionWallet;
    this.toolbarLayout = toolbarLayout;
    this.tvName = tvName;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. When attachToParent is true, parent must be
    // non-null for the addView call below.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.btn_navigation;
      ImageButton btnNavigation = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigation == null) {
        break missingId;
      }

      id = R.id.btn_qrcode;
      ImageButton btnQrcode = ViewBindings.findChildViewById(rootView, id);
      if (btnQrcode == null) {
        break missingId;
      }

      id = R.id.header_bg;
      ImageView headerBg = ViewBindings.findChildViewById(rootView, id);
      if (headerBg == null) {
        break missingId;
      }

      id = R.id.iv_sex;
      ImageView ivSex = ViewBindings.findChildViewById(rootView, id);
      if (ivSex == null) {
        break missingId;
      }

      // No lookup is done for layoutContainer: the root is cast directly, so this step needs no
      // null check and cannot take the missing-id path. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      id = R.id.option_fav;
      SettingOptionView optionFav = ViewBindings.findChildViewById(rootView, id);
      if (optionFav == null) {
        break missingId;
      }

      id = R.id.option_feedback;
      SettingOptionView optionFeedback = ViewBindings.findChildViewById(rootView, id);
      if (optionFeedback == null) {
        break missingId;
      }

      id = R.id.option_info;
      SettingOptionView optionInfo = ViewBindings.findChildViewById(rootView, id);
      if (optionInfo == null) {
        break missingId;
      }

      id = R.id.option_setting;
      SettingOptionView optionSetting = ViewBindings.findChildViewById(rootView, id);
      if (optionSetting == null) {
        break missingId;
      }

      id = R.id.option_wallet;
      SettingOptionView optionWallet = ViewBindings.findChildViewById(rootView, id);
      if (optionWallet == null) {
        break missingId;
      }

      // Example of the error path: if every lookup above succeeds but top_bar is absent, id is
      // R.id.top_bar when the break happens. The tv_name and tv_state lookups never run, and the
      // exception message names top_bar.
      id = R.id.top_bar;
      FrameLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout a second time here; both casts act on the same
      // object, so layoutContainer and rootView end up identical.
      return new FragmentMeBinding((ConstraintLayout) rootView, appBarLayout, avatar, btnNavigation,
          btnQrcode, headerBg, ivSex, layoutContainer, optionFav, optionFeedback, optionInfo,
          optionSetting, optionWallet, toolbarLayout, tvName, tvState);
    }
    // The label missingId and this local String share a name legally, since Java keeps labels in a
    // separate namespace from variables.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
