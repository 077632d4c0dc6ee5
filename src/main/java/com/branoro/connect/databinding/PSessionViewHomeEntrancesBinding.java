/*
 * Binds the home-entrances layout, whose root is a HomeEntranceView, to a holder of its icons,
 * text views, list, dividers and padding view. inflate creates the tree and passes it to bind.
 * bind first casts the root, then resolves each child id in order and throws naming the first one
 * missing. rootView and rootCopy are both filled from that root, so they refer to the same object.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.HomeEntranceView;
import com.branoro.connect.R;

public final class PSessionViewHomeEntrancesBinding implements ViewBinding {
  @NonNull
  public final HomeEntranceView rootView;

  /**
   * Holds the same HomeEntranceView as rootView, cast once at the start of bind.
   */
  @NonNull
  public final HomeEntranceView rootCopy;

  @NonNull
  public final AppCompatImageView ivPc;

  @NonNull
  public final AppCompatImageView ivServerNo;

  @NonNull
  public final AppCompatImageView ivStar;

  /**
   * Only the view is found here; setting its adapter or layout manager is left to callers.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView tvAt;

  @NonNull
  public final AppCompatTextView tvLaterOn;

  /**
   * The three divider and padding fields are plain View, so any widget class may carry these ids.
   */
  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewDividerPc;

  @NonNull
  public final View viewPadding;

  public PSessionViewHomeEntrancesBinding(@NonNull HomeEntranceView rootView,
      @NonNull HomeEntranceView rootCopy, @NonNull AppCompatImageView ivPc,
      @NonNull AppCompatImageView ivServerNo, @NonNull AppCompatImageView ivStar,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView tvAt,
      @NonNull AppCompatTextView tvLaterOn, @NonNull View viewDivider, @NonNull View viewDividerPc,
      @NonNull View viewPadding) {
    this.rootView = rootView;
    this.rootCopy = rootCopy;
    this.ivPc = ivPc;
    this.ivServerNo = ivServerNo;
    this.ivStar = ivStar;
    this.recyclerView = recyclerView;
    this.tvAt = tvAt;
    this.tvLaterOn = tvLaterOn;
    this.viewDivider = viewDivider;
    this.viewDividerPc = viewDividerPc;
    this.viewPadding = viewPadding;
  }

  @Override
  @NonNull
  public HomeEntranceView getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionViewHomeEntrancesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root keeps no container layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionViewHomeEntrancesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed to false so the inflated root is returned, and the addView below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.p_session_view_home_entrances, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionViewHomeEntrancesBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // Unlike the other bindings here, the root is cast before any child lookup. A root that is
      // not a HomeEntranceView therefore throws ClassCastException at once, even if child ids are
      // also missing.
      HomeEntranceView rootCopy = (HomeEntranceView) rootView;

      id = R.id.iv_pc;
      AppCompatImageView ivPc = ViewBindings.findChildViewById(rootView, id);
      if (ivPc == null) {
        break missingId;
      }

      id = R.id.iv_server_no;
      AppCompatImageView ivServerNo = ViewBindings.findChildViewById(rootView, id);
      if (ivServerNo == null) {
        break missingId;
      }

      id = R.id.iv_star;
      AppCompatImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      // This id is camel-case, unlike the others, so R.id.recyclerView must keep that exact
      // spelling in the layout.
      id = R.id.recyclerView;
      // The declared RecyclerView type sets the generic cast, so a different widget under this id
      // throws ClassCastException here.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_at;
      AppCompatTextView tvAt = ViewBindings.findChildViewById(rootView, id);
      if (tvAt == null) {
        break missingId;
      }

      id = R.id.tv_later_on;
      AppCompatTextView tvLaterOn = ViewBindings.findChildViewById(rootView, id);
      if (tvLaterOn == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_divider_pc;
      View viewDividerPc = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerPc == null) {
        break missingId;
      }

      id = R.id.view_padding;
      View viewPadding = ViewBindings.findChildViewById(rootView, id);
      if (viewPadding == null) {
        break missingId;
      }

      // rootView is cast a second time here, so both constructor arguments end up as the same
      // object.
      return new PSessionViewHomeEntrancesBinding((HomeEntranceView) rootView, rootCopy, ivPc,
          ivServerNo, ivStar, recyclerView, tvAt, tvLaterOn, viewDivider, viewDividerPc,
          viewPadding);
    }
    // id holds the lookup that failed, and its resource name goes into the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
