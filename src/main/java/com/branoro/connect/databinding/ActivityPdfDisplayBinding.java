/*
 * Binds the activity_pdf_display layout for a paged viewer: previous and next image buttons, a
 * content container, a RelativeLayout, and three text views. inflate builds the tree and passes
 * its root to bind. bind checks each child below the root in a fixed order and returns an object
 * that holds all of them with the root. It throws a NullPointerException naming the first id that
 * has no view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityPdfDisplayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton btNext;

  @NonNull
  public final ImageButton btPre;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RelativeLayout relayout;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvPageno;

  @NonNull
  public final TextView tvReload;

  public ActivityPdfDisplayBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btNext,
      @NonNull ImageButton btPre, @NonNull FrameLayout container, @NonNull RelativeLayout relayout,
      @NonNull TextView tvAmount, @NonNull TextView tvPageno, @NonNull TextView tvReload) {
    this.rootView = rootView;
    this.btNext = btNext;
    this.btPre = btPre;
    this.container = container;
    this.relayout = relayout;
    this.tvAmount = tvAmount;
    this.tvPageno = tvPageno;
    this.tvReload = tvReload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller must attach the returned root, usually as the
    // activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is left to the addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pdf_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfDisplayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The order of these checks decides which id is reported when several children are missing:
      // if bt_pre and tv_reload are both absent, only bt_pre is named, because the block is left
      // at the first null.
      id = R.id.bt_next;
      ImageButton btNext = ViewBindings.findChildViewById(rootView, id);
      if (btNext == null) {
        break missingId;
      }

      id = R.id.bt_pre;
      ImageButton btPre = ViewBindings.findChildViewById(rootView, id);
      if (btPre == null) {
        break missingId;
      }

      id = R.id.container;
      // Each lookup's result type comes from the variable it is assigned to. A view with the right
      // id but an incompatible type, for example a TextView under R.id.container, throws
      // ClassCastException instead of the missing-id error.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.relayout;
      RelativeLayout relayout = ViewBindings.findChildViewById(rootView, id);
      if (relayout == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_pageno;
      TextView tvPageno = ViewBindings.findChildViewById(rootView, id);
      if (tvPageno == null) {
        break missingId;
      }

      id = R.id.tv_reload;
      TextView tvReload = ViewBindings.findChildViewById(rootView, id);
      if (tvReload == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityPdfDisplayBinding((LinearLayout) rootView, btNext, btPre, container,
          relayout, tvAmount, tvPageno, tvReload);
    }
    // id is the id of the failed lookup. getResourceName turns it into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
