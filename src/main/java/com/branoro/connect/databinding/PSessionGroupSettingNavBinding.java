/*
 * Wraps the views of the p_session_group_setting_nav layout in one object that holds direct
 * references to the root ConstraintLayout and fifteen children: five ImageViews, five
 * LinearLayouts and five TextViews, one of each for bulletin, coco, file, image and video. The
 * inflate methods build the view tree and hand it to bind. bind can also be called on a tree
 * inflated elsewhere. bind resolves every child id in a fixed order and either returns a binding
 * with all fields set or throws, so a caller never holds a binding with a missing view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSessionGroupSettingNavBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView ivBulletin;

  @NonNull
  public final ImageView ivCoco;

  @NonNull
  public final ImageView ivFile;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final LinearLayout llBulletin;

  @NonNull
  public final LinearLayout llCoco;

  @NonNull
  public final LinearLayout llFile;

  @NonNull
  public final LinearLayout llImage;

  @NonNull
  public final LinearLayout llVideo;

  @NonNull
  public final TextView tvBulletin;

  @NonNull
  public final TextView tvCoco;

  @NonNull
  public final TextView tvFile;

  @NonNull
  public final TextView tvImage;

  @NonNull
  public final TextView tvVideo;

  /**
   * Stores the references as given and checks none of them; it is bind that makes sure every
   * argument is non-null and that the root has the expected type.
   */
  public PSessionGroupSettingNavBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView ivBulletin, @NonNull ImageView ivCoco, @NonNull ImageView ivFile,
      @NonNull ImageView ivImage, @NonNull ImageView ivVideo, @NonNull LinearLayout llBulletin,
      @NonNull LinearLayout llCoco, @NonNull LinearLayout llFile, @NonNull LinearLayout llImage,
      @NonNull LinearLayout llVideo, @NonNull TextView tvBulletin, @NonNull TextView tvCoco,
      @NonNull TextView tvFile, @NonNull TextView tvImage, @NonNull TextView tvVideo) {
    this.root = root;
    this.ivBulletin = ivBulletin;
    this.ivCoco = ivCoco;
    this.ivFile = ivFile;
    this.ivImage = ivImage;
    this.ivVideo = ivVideo;
    this.llBulletin = llBulletin;
    this.llCoco = llCoco;
    this.llFile = llFile;
    this.llImage = llImage;
    this.llVideo = llVideo;
    this.tvBulletin = tvBulletin;
    this.tvCoco = tvCoco;
    this.tvFile = tvFile;
    this.tvImage = tvImage;
    this.tvVideo = tvVideo;
  }

  /**
   * Returns the same object that was passed to bind, typed as ConstraintLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PSessionGroupSettingNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root detached, and the root's layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionGroupSettingNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters;
    // attaching is done by addView below. With attachToParent true, parent must be non-null or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.p_session_group_setting_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionGroupSettingNavBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // A failed lookup breaks out of this block to the throw after it; the block ends normally only
    // through the return at its end.
    missingId: {
      id = R.id.iv_bulletin;
      // The variable's declared type fixes the cast, so a view with this id that is not an
      // ImageView throws a ClassCastException here rather than yielding null.
      ImageView ivBulletin = ViewBindings.findChildViewById(rootView, id);
      if (ivBulletin == null) {
        break missingId;
      }

      id = R.id.iv_coco;
      ImageView ivCoco = ViewBindings.findChildViewById(rootView, id);
      if (ivCoco == null) {
        break missingId;
      }

      id = R.id.iv_file;
      ImageView ivFile = ViewBindings.findChildViewById(rootView, id);
      if (ivFile == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_video;
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.ll_bulletin;
      LinearLayout llBulletin = ViewBindings.findChildViewById(rootView, id);
      if (llBulletin == null) {
        break missingId;
      }

      id = R.id.ll_coco;
      LinearLayout llCoco = ViewBindings.findChildViewById(rootView, id);
      if (llCoco == null) {
        break missingId;
      }

      id = R.id.ll_file;
      LinearLayout llFile = ViewBindings.findChildViewById(rootView, id);
      if (llFile == null) {
        break missingId;
      }

      id = R.id.ll_image;
      LinearLayout llImage = ViewBindings.findChildViewById(rootView, id);
      if (llImage == null) {
        break missingId;
      }

      id = R.id.ll_video;
      LinearLayout llVideo = ViewBindings.findChildViewById(rootView, id);
      if (llVideo == null) {
        break missingId;
      }

      id = R.id.tv_bulletin;
      TextView tvBulletin = ViewBindings.findChildViewById(rootView, id);
      if (tvBulletin == null) {
        break missingId;
      }

      id = R.id.tv_coco;
      TextView tvCoco = ViewBindings.findChildViewById(rootView, id);
      if (tvCoco == null) {
        break missingId;
      }

      id = R.id.tv_file;
      TextView tvFile = ViewBindings.findChildViewById(rootView, id);
      if (tvFile == null) {
        break missingId;
      }

      id = R.id.tv_image;
      TextView tvImage = ViewBindings.findChildViewById(rootView, id);
      if (tvImage == null) {
        break missingId;
      }

      id = R.id.tv_video;
      TextView tvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; a tree with another root
      // type throws a ClassCastException even when all fifteen children are found.
      return new PSessionGroupSettingNavBinding((ConstraintLayout) rootView, ivBulletin, ivCoco,
          ivFile, ivImage, ivVideo, llBulletin, llCoco, llFile, llImage, llVideo, tvBulletin, tvCoco,
          tvFile, tvImage, tvVideo);
    }
    // id still holds the lookup that failed, because each step sets it before searching. If
    // iv_bulletin is found but iv_coco is not, id is R.id.iv_coco and the message ends with
    // id/iv_coco; the thirteen later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
