/*
 * Binds seven named views of the activity_group_qrcode layout under a FrameLayout root: two
 * ImageViews, a TextView, a ConstraintLayout, two McButtons and a LinearLayout. The inflate
 * overloads create the tree from that layout and pass its root to bind. bind looks the views up in
 * a fixed order and reassigns id before each lookup. At the first absent view the shared id names
 * it in the thrown NullPointerException, and later views are never searched.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class ActivityGroupQrcodeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final ImageView qrcodeView;

  @NonNull
  public final ConstraintLayout qrcodeArea;

  @NonNull
  public final McButton saveButton;

  @NonNull
  public final McButton shareButton;

  @NonNull
  public final LinearLayout viewQrCodeLayout;

  /**
   * Takes the views in the same order bind finds them. Nothing is null-checked here, so a direct
   * caller must supply real views.
   */
  public ActivityGroupQrcodeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView iconView, @NonNull TextView nameView, @NonNull ImageView qrcodeView,
      @NonNull ConstraintLayout qrcodeArea, @NonNull McButton saveButton,
      @NonNull McButton shareButton, @NonNull LinearLayout viewQrCodeLayout) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.nameView = nameView;
    this.qrcodeView = qrcodeView;
    this.qrcodeArea = qrcodeArea;
    this.saveButton = saveButton;
    this.shareButton = shareButton;
    this.viewQrCodeLayout = viewQrCodeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build the root's layout params from it, while false
    // keeps the returned view as the layout root. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_group_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupQrcodeBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // Example: if icon and name exist but qrcode does not, id is R.id.qrcode at the break. The
      // message is then "Missing required view with ID: " followed by that resource's name.
      id = R.id.icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.name;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcodeView = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeView == null) {
        break missingId;
      }

      id = R.id.qrcode_area;
      ConstraintLayout qrcodeArea = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeArea == null) {
        break missingId;
      }

      id = R.id.save_btn;
      McButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.share_btn;
      McButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.view_qr_code;
      LinearLayout viewQrCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewQrCodeLayout == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root and throws ClassCastException otherwise, after all
      // seven lookups have passed.
      return new ActivityGroupQrcodeBinding((FrameLayout) rootView, iconView, nameView, qrcodeView,
          qrcodeArea, saveButton, shareButton, viewQrCodeLayout);
    }
    // getResourceName turns the int id into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
