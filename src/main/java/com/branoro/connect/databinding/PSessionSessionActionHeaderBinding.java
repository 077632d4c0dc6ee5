/*
 * Gives typed access to a RelativeLayout header that holds one cancel button. bind looks up only
 * that button and, if it is absent, throws with its resource name. Otherwise the root is cast to
 * RelativeLayout and stored in both root and rootView, which therefore refer to the same view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSessionSessionActionHeaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RelativeLayout rootView;

  public PSessionSessionActionHeaderBinding(@NonNull RelativeLayout root,
      @NonNull Button cancelButton, @NonNull RelativeLayout rootView) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PSessionSessionActionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionSessionActionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching is a separate step below, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.p_session_session_action_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionSessionActionHeaderBinding bind(@NonNull View rootView) {
    // With a single lookup, a break always leaves id as the cancel button's id.
    int id;
    missingId: {
      id = R.id.action_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // Runs only once the button is found; a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      return new PSessionSessionActionHeaderBinding((RelativeLayout) rootView, cancelButton,
          rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
