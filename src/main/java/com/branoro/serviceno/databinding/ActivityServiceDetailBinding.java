/*
 * Binds the service detail layout, rooted in a LinearLayout, to typed fields for the root and its
 * nine child views. inflate creates the views from activity_service_detail and passes the root to
 * bind, which looks up each child by id in a fixed order. The binding is built only when all nine
 * are found; otherwise bind throws NullPointerException naming the first missing id.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.drarezo.widget.textview.GoerLinkTextView;
import com.branoro.serviceno.R;

public final class ActivityServiceDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Field names follow the view ids used in bind, so historyLyout matches the id history_lyout
   * exactly as spelled there.
   */
  @NonNull
  public final LinearLayout historyLyout;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final LinearLayout llOption;

  @NonNull
  public final ScrollView mainLayout;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final LinearLayout recMode;

  @NonNull
  public final McButton subscribeBtn;

  @NonNull
  public final GoerLinkTextView summaryTv;

  @NonNull
  public final TextView tvRecMode;

  /**
   * Nothing here checks for null; bind gives that guarantee before calling it.
   */
  public ActivityServiceDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout historyLyout, @NonNull ImageView iconIv,
      @NonNull LinearLayout llOption, @NonNull ScrollView mainLayout, @NonNull TextView nameTv,
      @NonNull LinearLayout recMode, @NonNull McButton subscribeBtn,
      @NonNull GoerLinkTextView summaryTv, @NonNull TextView tvRecMode) {
    this.rootView = rootView;
    this.historyLyout = historyLyout;
    this.iconIv = iconIv;
    this.llOption = llOption;
    this.mainLayout = mainLayout;
    this.nameTv = nameTv;
    this.recMode = recMode;
    this.subscribeBtn = subscribeBtn;
    this.summaryTv = summaryTv;
    this.tvRecMode = tvRecMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the inflater has no container to build layout params from, so
    // the root has none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but not attached so the inflater can build layout params for it;
    // addView below attaches only when asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_service_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each failed lookup breaks out with id still set to the view that was missing, and the lookup
    // order decides which one is named when several are absent.
    missingId: {
      id = R.id.history_lyout;
      LinearLayout historyLyout = ViewBindings.findChildViewById(rootView, id);
      if (historyLyout == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.ll_option;
      LinearLayout llOption = ViewBindings.findChildViewById(rootView, id);
      if (llOption == null) {
        break missingId;
      }

      id = R.id.main_layout;
      // mainLayout is a ScrollView found beneath the root, not the root itself.
      ScrollView mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.rec_mode;
      LinearLayout recMode = ViewBindings.findChildViewById(rootView, id);
      if (recMode == null) {
        break missingId;
      }

      id = R.id.subscribe_btn;
      McButton subscribeBtn = ViewBindings.findChildViewById(rootView, id);
      if (subscribeBtn == null) {
        break missingId;
      }

      id = R.id.summary_tv;
      GoerLinkTextView summaryTv = ViewBindings.findChildViewById(rootView, id);
      if (summaryTv == null) {
        break missingId;
      }

      id = R.id.tv_rec_mode;
      TextView tvRecMode = ViewBindings.findChildViewById(rootView, id);
      if (tvRecMode == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type throws ClassCastException
      // here instead of returning.
      return new ActivityServiceDetailBinding((LinearLayout) rootView, historyLyout, iconIv,
          llOption, mainLayout, nameTv, recMode, subscribeBtn, summaryTv, tvRecMode);
    }
    // Reached only through a break; getResourceName gives the readable name of the missing id for
    // the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
