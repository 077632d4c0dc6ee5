/*
 * Binds the top search layout, a LinearLayout root with one required net_tips text view. It
 * follows the same inflate-then-bind path as the other bindings in this package: inflate creates
 * the tree, and bind either returns the holder or throws naming the missing id.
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

public final class PSessionTopSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView netTips;

  public PSessionTopSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView netTips) {
    this.rootView = rootView;
    this.netTips = netTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionTopSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionTopSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so this call returns the inflated root, and a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.p_session_top_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionTopSearchBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps this value, which is how the exception below can name
    // net_tips.
    int id;
    missingId: {
      id = R.id.net_tips;
      TextView netTips = ViewBindings.findChildViewById(rootView, id);
      if (netTips == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after net_tips has been found.
      return new PSessionTopSearchBinding((LinearLayout) rootView, netTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
