/*
 * Wraps view_session_title, a RelativeLayout root with nine children found by id: three image
 * buttons, an image view, two text views and three RelativeLayouts. bind looks them up in the
 * order of its statements and throws on the first absent one, so later ids are never searched. The
 * root is also cast and kept as rlRoot, making rlRoot and rootView the same object. Callers get
 * every view through final fields of the returned binding.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewSessionTitleBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton btnAdd;

  @NonNull
  public final AppCompatImageButton btnSearch;

  @NonNull
  public final AppCompatImageButton btnTriangle;

  /**
   * Not looked up by id; bind fills it from the root view itself, so it equals rootView.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final TextView imStateTv;

  @NonNull
  public final AppCompatImageView ivHead;

  @NonNull
  public final RelativeLayout rlQuick;

  @NonNull
  public final RelativeLayout sessionTitleLayout;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvMsgOnly;

  public ViewSessionTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton btnAdd, @NonNull AppCompatImageButton btnSearch,
      @NonNull AppCompatImageButton btnTriangle, @NonNull RelativeLayout rlRoot,
      @NonNull TextView imStateTv, @NonNull AppCompatImageView ivHead,
      @NonNull RelativeLayout rlQuick, @NonNull RelativeLayout sessionTitleLayout,
      @NonNull RelativeLayout titleLayout, @NonNull TextView tvMsgOnly) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnSearch = btnSearch;
    this.btnTriangle = btnTriangle;
    this.rlRoot = rlRoot;
    this.imStateTv = imStateTv;
    this.ivHead = ivHead;
    this.rlQuick = rlQuick;
    this.sessionTitleLayout = sessionTitleLayout;
    this.titleLayout = titleLayout;
    this.tvMsgOnly = tvMsgOnly;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSessionTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSessionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent because addView is called on it. A null parent
    // with false just inflates a detached tree.
    View root = inflater.inflate(R.layout.view_session_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSessionTitleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_add;
      AppCompatImageButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_search;
      AppCompatImageButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      // For example, if btn_add and btn_search are found but btn_triangle is not, id is
      // R.id.btn_triangle when the block is left, and the exception message names btn_triangle.
      id = R.id.btn_triangle;
      AppCompatImageButton btnTriangle = ViewBindings.findChildViewById(rootView, id);
      if (btnTriangle == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a RelativeLayout throws
      // ClassCastException once the three buttons are found, before im_state_tv is searched.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.im_state_tv;
      TextView imStateTv = ViewBindings.findChildViewById(rootView, id);
      if (imStateTv == null) {
        break missingId;
      }

      id = R.id.iv_head;
      AppCompatImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.rl_quick;
      // findChildViewById is generic over the expected type, so a view with this id that is not a
      // RelativeLayout fails with ClassCastException at this assignment rather than with the
      // missing-view exception.
      RelativeLayout rlQuick = ViewBindings.findChildViewById(rootView, id);
      if (rlQuick == null) {
        break missingId;
      }

      id = R.id.session_title_layout;
      RelativeLayout sessionTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (sessionTitleLayout == null) {
        break missingId;
      }

      id = R.id.title_layout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tv_msg_only;
      TextView tvMsgOnly = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgOnly == null) {
        break missingId;
      }

      // rootView and rlRoot receive the same object. The argument order matches the constructor's
      // parameter order, which must be kept in step if a view is added.
      return new ViewSessionTitleBinding((RelativeLayout) rootView, btnAdd, btnSearch, btnTriangle,
          rlRoot, imStateTv, ivHead, rlQuick, sessionTitleLayout, titleLayout, tvMsgOnly);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
