/*
 * Binds R.layout.view_im_rekey, a RelativeLayout that holds two edit fields, newKey and oldKey.
 * bind looks up newKey first and oldKey second, and the first one not found is named in the thrown
 * exception, so if both are missing only newKey is reported.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewImRekeyBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatEditText newKey;

  @NonNull
  public final AppCompatEditText oldKey;

  /**
   * Arguments come in the order newKey, then oldKey; both are AppCompatEditText, so swapping them
   * still compiles but binds each field to the other view.
   */
  public ViewImRekeyBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatEditText newKey,
      @NonNull AppCompatEditText oldKey) {
    this.rootView = rootView;
    this.newKey = newKey;
    this.oldKey = oldKey;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImRekeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImRekeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the return value is the layout root; it is added to parent below only
    // when requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.view_im_rekey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImRekeyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.newKey;
      AppCompatEditText newKey = ViewBindings.findChildViewById(rootView, R.id.newKey);
      if (newKey == null) {
        break missingId;
      }

      // Reached only if newKey was found; id now switches to oldKey so a failure here is reported
      // under the right name.
      id = R.id.oldKey;
      AppCompatEditText oldKey = ViewBindings.findChildViewById(rootView, R.id.oldKey);
      if (oldKey == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new ViewImRekeyBinding((RelativeLayout) rootView, newKey, oldKey);
    }
    // Resolves the stored ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
