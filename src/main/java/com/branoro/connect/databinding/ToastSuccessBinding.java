/*
 * Binds the toast_success layout to a holder for its RelativeLayout root, an ImageView and a
 * TextView. The inflate methods create the view hierarchy and pass it to bind. bind resolves both
 * children by id or throws naming the first id it could not find.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ToastSuccessBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView toastImg;

  @NonNull
  public final TextView toastTv;

  public ToastSuccessBinding(@NonNull RelativeLayout rootView, @NonNull ImageView toastImg,
      @NonNull TextView toastTv) {
    this.rootView = rootView;
    this.toastImg = toastImg;
    this.toastTv = toastTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form passes a null parent and no attach, so LayoutInflater does not
    // resolve layout_ attributes on the root against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toast_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastSuccessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toast_img;
      ImageView toastImg = ViewBindings.findChildViewById(rootView, id);
      if (toastImg == null) {
        break missingId;
      }

      id = R.id.toast_tv;
      TextView toastTv = ViewBindings.findChildViewById(rootView, id);
      if (toastTv == null) {
        break missingId;
      }

      return new ToastSuccessBinding((RelativeLayout) rootView, toastImg, toastTv);
    }
    // getResourceName turns the numeric id into its full resource name for the message. For
    // example, if toast_img is found but toast_tv is not, id was last set to R.id.toast_tv, so the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
