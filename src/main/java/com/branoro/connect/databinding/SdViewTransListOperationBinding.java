/*
 * Binds the sd_view_trans_list_operation layout to a typed holder that gives direct access to its
 * LinearLayout root and its two TextViews. Callers either inflate the layout through one of the
 * two inflate methods, which both end in bind, or pass an already inflated view straight to bind.
 * bind looks up each required child by id and builds the holder only when all of them are found.
 * Otherwise it throws with the resource name of the first missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class SdViewTransListOperationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView sdTransmissionHeaderTitle;

  @NonNull
  public final TextView sdTransmissionOperation;

  public SdViewTransListOperationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sdTransmissionHeaderTitle, @NonNull TextView sdTransmissionOperation) {
    this.rootView = rootView;
    this.sdTransmissionHeaderTitle = sdTransmissionHeaderTitle;
    this.sdTransmissionOperation = sdTransmissionOperation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SdViewTransListOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SdViewTransListOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params for the root, while
    // attaching stays under this method's control. A true attachToParent needs a non-null parent,
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.sd_view_trans_list_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SdViewTransListOperationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sd_transmission_header_title;
      TextView sdTransmissionHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (sdTransmissionHeaderTitle == null) {
        break missingId;
      }

      id = R.id.sd_transmission_operation;
      TextView sdTransmissionOperation = ViewBindings.findChildViewById(rootView, id);
      if (sdTransmissionOperation == null) {
        break missingId;
      }

      return new SdViewTransListOperationBinding((LinearLayout) rootView,
          sdTransmissionHeaderTitle, sdTransmissionOperation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
