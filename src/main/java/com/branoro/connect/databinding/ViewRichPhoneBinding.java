/*
 * Binds the rich phone layout: a LinearLayout root with an icon and a tip text. bind finds both
 * children by id, icon first, and builds the binding only if both exist; otherwise it throws with
 * the name of the first id it could not find.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewRichPhoneBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final TextView phoneTip;

  public ViewRichPhoneBinding(@NonNull LinearLayout rootView, @NonNull ImageView phoneIcon,
      @NonNull TextView phoneTip) {
    this.rootView = rootView;
    this.phoneIcon = phoneIcon;
    this.phoneTip = phoneTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRichPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRichPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout parameters only; attaching happens afterwards when asked,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_rich_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRichPhoneBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_chat_phone;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.tv_chat_phone_tip;
      TextView phoneTip = ViewBindings.findChildViewById(rootView, id);
      if (phoneTip == null) {
        break missingId;
      }

      // The root cast runs only after both lookups succeed, so a root of the wrong type raises
      // ClassCastException rather than the missing-view error.
      return new ViewRichPhoneBinding((LinearLayout) rootView, phoneIcon, phoneTip);
    }
    // getResourceName turns the numeric id into its package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
