package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * A RelativeLayout found under skip_layout, holding the skip area. skipTips is located
   * separately.
   */
  @NonNull
  public final RelativeLayout skipLayout;

  @NonNull
  public final TextView skipTips;

  @NonNull
  public final TextView splashConnectTv;

  @NonNull
  public final TextView splashCopyRight;

  @NonNull
  public final RelativeLayout splashInfo;

  /**
   * Both splashInfo and splashInfoLayout are RelativeLayouts but bound from different ids,
   * splash_info and splash_info_layout.
   */
  @NonNull
  public final RelativeLayout splashInfoLayout;

  /**
   * Always the root FrameLayout itself, not a separate child, so changes made through it affect
   * rootView.
   */
  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final AppCompatImageView splashLogo;

  public FragmentSplashBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout skipLayout, @NonNull TextView skipTips,
      @NonNull TextView splashConnectTv, @NonNull TextView splashCopyRight,
      @NonNull RelativeLayout splashInfo, @NonNull RelativeLayout splashInfoLayout,
      @NonNull FrameLayout containerLayout, @NonNull AppCompatImageView splashLogo) {
    this.rootView = rootView;
    this.skipLayout = skipLayout;
    this.skipTips = skipTips;
    this.splashConnectTv = splashConnectTv;
    this.splashCopyRight = splashCopyRight;
    this.splashInfo = splashInfo;
    this.splashInfoLayout = splashInfoLayout;
    this.containerLayout = containerLayout;
    this.splashLogo = splashLogo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no container layout parameters apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the root rather than parent. Adding it afterwards
    // on request needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order skip_layout, skip_tips, splash_connect_tv, splash_copy_right,
    // splash_info, splash_info_layout, splash_logo. The first null among them ends the search and
    // is the only id reported.
    missingId: {
      id = R.id.skip_layout;
      RelativeLayout skipLayout = ViewBindings.findChildViewById(rootView, id);
      if (skipLayout == null) {
        break missingId;
      }

      id = R.id.skip_tips;
      TextView skipTips = ViewBindings.findChildViewById(rootView, id);
      if (skipTips == null) {
        break missingId;
      }

      id = R.id.splash_connect_tv;
      TextView splashConnectTv = ViewBindings.findChildViewById(rootView, id);
      if (splashConnectTv == null) {
        break missingId;
      }

      id = R.id.splash_copy_right;
      TextView splashCopyRight = ViewBindings.findChildViewById(rootView, id);
      if (splashCopyRight == null) {
        break missingId;
      }

      id = R.id.splash_info;
      RelativeLayout splashInfo = ViewBindings.findChildViewById(rootView, id);
      if (splashInfo == null) {
        break missingId;
      }

      id = R.id.splash_info_layout;
      RelativeLayout splashInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (splashInfoLayout == null) {
        break missingId;
      }

      // Taken from the root rather than found by id. It does not change id, so a missing
      // splash_logo is still reported correctly after this line.
      FrameLayout containerLayout = (FrameLayout) rootView;

      // Checked last. If every other child is present but splash_logo is absent, the exception
      // names splash_logo.
      id = R.id.splash_logo;
      AppCompatImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      // containerLayout and the first argument are the same cast root. A root that is not a
      // FrameLayout already failed at the earlier cast.
      return new FragmentSplashBinding((FrameLayout) rootView, skipLayout, skipTips,
          splashConnectTv, splashCopyRight, splashInfo, splashInfoLayout, containerLayout,
          splashLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
