/*
 * Binds the views of the p_app_center_fav_header layout to typed final fields: an add button,
 * three text views, eight image views and three containers under a RelativeLayout root. Both
 * inflate overloads build the tree and pass its root to bind. bind finds each child by id and
 * hands all sixteen views to the constructor. bind returns a binding only when every child is
 * found; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class PAppCenterFavHeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root view to RelativeLayout, so a layout with another root
   * type fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Resolved from the id btn_add, which does not match the field name.
   */
  @NonNull
  public final McButton addButton;

  @NonNull
  public final TextView commonMsg;

  @NonNull
  public final TextView favCommon;

  @NonNull
  public final TextView favCount;

  /**
   * favIv1 to favIv8 are separate fields, each found by its own id fav_iv1 to fav_iv8, so code
   * that handles them all must name each one.
   */
  @NonNull
  public final ImageView favIv1;

  @NonNull
  public final ImageView favIv2;

  @NonNull
  public final ImageView favIv3;

  @NonNull
  public final ImageView favIv4;

  @NonNull
  public final ImageView favIv5;

  @NonNull
  public final ImageView favIv6;

  @NonNull
  public final ImageView favIv7;

  @NonNull
  public final ImageView favIv8;

  @NonNull
  public final LinearLayout favLayout;

  @NonNull
  public final RelativeLayout favTitleRl;

  @NonNull
  public final RelativeLayout setLayout;

  /**
   * Stores each argument as given, with no null checks; only bind verifies that every view exists
   * before calling this.
   */
  public PAppCenterFavHeaderBinding(@NonNull RelativeLayout rootView, @NonNull McButton addButton,
      @NonNull TextView commonMsg, @NonNull TextView favCommon, @NonNull TextView favCount,
      @NonNull ImageView favIv1, @NonNull ImageView favIv2, @NonNull ImageView favIv3,
      @NonNull ImageView favIv4, @NonNull ImageView favIv5, @NonNull ImageView favIv6,
      @NonNull ImageView favIv7, @NonNull ImageView favIv8, @NonNull LinearLayout favLayout,
      @NonNull RelativeLayout favTitleRl, @NonNull RelativeLayout setLayout) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.commonMsg = commonMsg;
    this.favCommon = favCommon;
    this.favCount = favCount;
    this.favIv1 = favIv1;
    this.favIv2 = favIv2;
    this.favIv3 = favIv3;
    this.favIv4 = favIv4;
    this.favIv5 = favIv5;
    this.favIv6 = favIv6;
    this.favIv7 = favIv7;
    this.favIv8 = favIv8;
    this.favLayout = favLayout;
    this.favTitleRl = favTitleRl;
    this.setLayout = setLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PAppCenterFavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppCenterFavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout parameters from that
    // parent, while leaving attachment to the step below.
    View root = inflater.inflate(R.layout.p_app_center_fav_header, parent, false);
    // When attachToParent is false, the caller must add getRoot to a container itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppCenterFavHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Each failed lookup breaks out of this block past the constructor call, leaving id set to the
    // id that failed. For example, if fav_iv3 is absent, the six lookups before it succeed, id
    // stays R.id.fav_iv3, and the thrown message names that resource.
    missingId: {
      id = R.id.btn_add;
      McButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.common_msg;
      TextView commonMsg = ViewBindings.findChildViewById(rootView, id);
      if (commonMsg == null) {
        break missingId;
      }

      id = R.id.fav_common;
      TextView favCommon = ViewBindings.findChildViewById(rootView, id);
      if (favCommon == null) {
        break missingId;
      }

      id = R.id.fav_count;
      TextView favCount = ViewBindings.findChildViewById(rootView, id);
      if (favCount == null) {
        break missingId;
      }

      id = R.id.fav_iv1;
      ImageView favIv1 = ViewBindings.findChildViewById(rootView, id);
      if (favIv1 == null) {
        break missingId;
      }

      id = R.id.fav_iv2;
      ImageView favIv2 = ViewBindings.findChildViewById(rootView, id);
      if (favIv2 == null) {
        break missingId;
      }

      id = R.id.fav_iv3;
      ImageView favIv3 = ViewBindings.findChildViewById(rootView, id);
      if (favIv3 == null) {
        break missingId;
      }

      id = R.id.fav_iv4;
      ImageView favIv4 = ViewBindings.findChildViewById(rootView, id);
      if (favIv4 == null) {
        break missingId;
      }

      id = R.id.fav_iv5;
      ImageView favIv5 = ViewBindings.findChildViewById(rootView, id);
      if (favIv5 == null) {
        break missingId;
      }

      id = R.id.fav_iv6;
      ImageView favIv6 = ViewBindings.findChildViewById(rootView, id);
      if (favIv6 == null) {
        break missingId;
      }

      id = R.id.fav_iv7;
      ImageView favIv7 = ViewBindings.findChildViewById(rootView, id);
      if (favIv7 == null) {
        break missingId;
      }

      id = R.id.fav_iv8;
      ImageView favIv8 = ViewBindings.findChildViewById(rootView, id);
      if (favIv8 == null) {
        break missingId;
      }

      id = R.id.fav_layout;
      LinearLayout favLayout = ViewBindings.findChildViewById(rootView, id);
      if (favLayout == null) {
        break missingId;
      }

      id = R.id.fav_title_rl;
      RelativeLayout favTitleRl = ViewBindings.findChildViewById(rootView, id);
      if (favTitleRl == null) {
        break missingId;
      }

      id = R.id.set_layout;
      RelativeLayout setLayout = ViewBindings.findChildViewById(rootView, id);
      if (setLayout == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed.
      return new PAppCenterFavHeaderBinding((RelativeLayout) rootView, addButton, commonMsg,
          favCommon, favCount, favIv1, favIv2, favIv3, favIv4, favIv5, favIv6, favIv7, favIv8,
          favLayout, favTitleRl, setLayout);
    }
    // Converts the numeric id to its package:type/entry resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
