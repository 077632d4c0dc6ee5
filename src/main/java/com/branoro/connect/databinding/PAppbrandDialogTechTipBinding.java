/*
 * Gives typed access to the views of the p_appbrand_dialog_tech_tip layout: a ConstraintLayout
 * root plus two ImageViews, two TextViews and an McButton. inflate builds the layout and hands the
 * root to bind. bind looks up the five child ids in order and returns a binding only when every
 * one is found. A missing id ends in a NullPointerException that names it, and getRoot returns the
 * root as a ConstraintLayout.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class PAppbrandDialogTechTipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView head;

  @NonNull
  public final McButton knownBtn;

  @NonNull
  public final TextView title;

  /**
   * Takes views that are already resolved; no lookup or null check happens here, because bind does
   * both.
   */
  public PAppbrandDialogTechTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeBtn, @NonNull TextView description, @NonNull ImageView head,
      @NonNull McButton knownBtn, @NonNull TextView title) {
    this.rootLayout = rootView;
    this.closeBtn = closeBtn;
    this.description = description;
    this.head = head;
    this.knownBtn = knownBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PAppbrandDialogTechTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppbrandDialogTechTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not parent, is what bind receives; parent,
    // when given, only supplies layout params.
    View root = inflater.inflate(R.layout.p_appbrand_dialog_tech_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppbrandDialogTechTipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.head;
      ImageView head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.known_btn;
      McButton knownBtn = ViewBindings.findChildViewById(rootView, id);
      if (knownBtn == null) {
        break missingId;
      }

      // title is the last lookup, so an absent title is reported only once the four views before
      // it exist.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PAppbrandDialogTechTipBinding((ConstraintLayout) rootView, closeBtn, description,
          head, knownBtn, title);
    }
    // Reports the full package:type/entry resource name of the id that the break left behind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
