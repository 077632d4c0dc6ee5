/*
 * Binds the p_search_pop_roam layout, a LinearLayout root holding three text views, to typed
 * fields. inflate builds the tree, and bind finds tv_cancel, tv_local and tv_roam in that order.
 * bind either passes the three views to the constructor or throws a NullPointerException that
 * names the first absent ID.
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

public final class PSearchPopRoamBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView localText;

  @NonNull
  public final TextView roamText;

  public PSearchPopRoamBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelText,
      @NonNull TextView localText, @NonNull TextView roamText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.localText = localText;
    this.roamText = roamText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchPopRoamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchPopRoamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root to parent by hand when asked; parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.p_search_pop_roam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchPopRoamBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves the missing view's ID for the message
    // below.
    missingId: {
      id = R.id.tv_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tv_local;
      TextView localText = ViewBindings.findChildViewById(rootView, id);
      if (localText == null) {
        break missingId;
      }

      id = R.id.tv_roam;
      TextView roamText = ViewBindings.findChildViewById(rootView, id);
      if (roamText == null) {
        break missingId;
      }

      return new PSearchPopRoamBinding((LinearLayout) rootView, cancelText, localText, roamText);
    }
    // With tv_local and tv_roam both absent, the lookup of tv_local breaks first and only tv_local
    // is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
