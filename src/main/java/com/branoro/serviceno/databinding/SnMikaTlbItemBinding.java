/*
 * Binds a ConstraintLayout-rooted view tree holding two text views, label and value, and exposes
 * them as final fields. The inflate overloads inflate R.layout.sn_mika_tlb_item and hand the root
 * to bind. bind looks up label and then value by ID, and throws a NullPointerException naming the
 * first missing one.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;

public final class SnMikaTlbItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView value;

  public SnMikaTlbItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.label = label;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnMikaTlbItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned unattached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnMikaTlbItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent shapes the root's LayoutParams only. Attaching is done by addView and only on
    // request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.sn_mika_tlb_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnMikaTlbItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing label skips the value lookup, and id still holds the label ID for the message.
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout.
      return new SnMikaTlbItemBinding((ConstraintLayout) rootView, label, value);
    }
    // For example, an absent value child gives "Missing required view with ID:
    // <package>:id/value".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
