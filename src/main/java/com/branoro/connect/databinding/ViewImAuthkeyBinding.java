/*
 * Binds the one-field view R.layout.view_im_authkey. inflate builds the tree, and bind finds the
 * authkey edit field under the RelativeLayout root, throwing a NullPointerException that names the
 * ID if it is absent.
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

public final class ViewImAuthkeyBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * An AppCompatEditText, so callers read the entered text from it through getText.
   */
  @NonNull
  public final AppCompatEditText authkey;

  public ViewImAuthkeyBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatEditText authkey) {
    this.rootView = rootView;
    this.authkey = authkey;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImAuthkeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImAuthkeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; when attachToParent is true the root is added to parent
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.view_im_authkey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImAuthkeyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Set before the lookup so the message below can name this ID if it fails.
      id = R.id.authkey;
      AppCompatEditText authkey = ViewBindings.findChildViewById(rootView, R.id.authkey);
      if (authkey == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new ViewImAuthkeyBinding((RelativeLayout) rootView, authkey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
