/*
 * Binds the activity_my_qr_code layout to a LinearLayout root plus seven children: three images, a
 * name label, a container and save and share buttons. inflate creates the view tree and delegates
 * to bind. bind resolves each child by id in declaration order and returns a binding only when all
 * of them are present. Otherwise it throws a NullPointerException naming the first missing id, so
 * callers can use every field without null checks.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the activity_my_qr_code layout.
 */
public final class ActivityMyQrCodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final LinearLayout qrCodeContainer;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button shareButton;

  /**
   * Assigns fields without validation; only bind checks that each view exists.
   */
  public ActivityMyQrCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull ImageView logo, @NonNull TextView name, @NonNull ImageView qrCode,
      @NonNull LinearLayout qrCodeContainer, @NonNull Button saveButton,
      @NonNull Button shareButton) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.logo = logo;
    this.name = name;
    this.qrCode = qrCode;
    this.qrCodeContainer = qrCodeContainer;
    this.saveButton = saveButton;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, leaving the caller to place getRoot() into a container
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root pick up layout parameters suited to
    // that parent. Attaching happens only in the explicit addView below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_my_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyQrCodeBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out with id still set to it. For example, if qr_code is absent,
    // avatar, logo and name were found, but qr_code_container, save_button and share_button are
    // never searched for.
    missingId: {
      id = R.id.avatar;
      // findChildViewById looks only below rootView, and its result is cast to ImageView, so an
      // element of another type with this id fails with ClassCastException.
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.qr_code;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qr_code_container;
      LinearLayout qrCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeContainer == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new ActivityMyQrCodeBinding((LinearLayout) rootView, avatar, logo, name, qrCode,
          qrCodeContainer, saveButton, shareButton);
    }
    // Converts the int id into its resource name so the exception message shows which view is
    // missing, not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
