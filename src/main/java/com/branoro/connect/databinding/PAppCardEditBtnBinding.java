/*
 * Binds the p_app_card_edit_btn layout, whose RelativeLayout root holds a nested RelativeLayout
 * and an ImageView, to typed fields. bind resolves card_btn_linear and then icon, throwing with
 * the resource name of the first missing one. The inflate overloads create the tree first and then
 * delegate to bind.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PAppCardEditBtnBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cardBtnLinear;

  @NonNull
  public final ImageView icon;

  public PAppCardEditBtnBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cardBtnLinear, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.cardBtnLinear = cardBtnLinear;
    this.icon = icon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PAppCardEditBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppCardEditBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout params from the XML root are resolved against it.
    // attachToRoot stays false, and the optional addView below does the attaching.
    View root = inflater.inflate(R.layout.p_app_card_edit_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppCardEditBtnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The nested RelativeLayout is found below the root by id, not by matching the root itself,
      // so it is a different view from rootView even though both have the same type.
      id = R.id.card_btn_linear;
      RelativeLayout cardBtnLinear = ViewBindings.findChildViewById(rootView, id);
      if (cardBtnLinear == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new PAppCardEditBtnBinding((RelativeLayout) rootView, cardBtnLinear, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
