/*
 * Binds the p_start_login_href layout: a LinearLayout root and three child LinearLayouts found by
 * the ids href_a, href_b and href_c. inflate builds the tree and hands it to bind. bind checks the
 * children in that order and throws on the first one that is absent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the p_start_login_href layout.
 */
public final class PStartLoginHrefBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout hrefA;

  @NonNull
  public final LinearLayout hrefB;

  @NonNull
  public final LinearLayout hrefC;

  public PStartLoginHrefBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout hrefA,
      @NonNull LinearLayout hrefB, @NonNull LinearLayout hrefC) {
    this.rootView = rootView;
    this.hrefA = hrefA;
    this.hrefB = hrefB;
    this.hrefC = hrefC;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PStartLoginHrefBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PStartLoginHrefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, since that would return the parent. It is added to the parent
    // afterwards so that bind receives the layout root.
    View root = inflater.inflate(R.layout.p_start_login_href, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PStartLoginHrefBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the lookup that failed. For example, if href_b is missing, the
    // message names href_b and href_c is never searched.
    missingId: {
      id = R.id.href_a;
      LinearLayout hrefA = ViewBindings.findChildViewById(rootView, id);
      if (hrefA == null) {
        break missingId;
      }

      id = R.id.href_b;
      LinearLayout hrefB = ViewBindings.findChildViewById(rootView, id);
      if (hrefB == null) {
        break missingId;
      }

      id = R.id.href_c;
      LinearLayout hrefC = ViewBindings.findChildViewById(rootView, id);
      if (hrefC == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new PStartLoginHrefBinding((LinearLayout) rootView, hrefA, hrefB, hrefC);
    }
    // The numeric id is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
