/*
 * Binds the web error layout to typed fields: inflate loads the layout, then bind checks that the
 * reload icon and reload text exist under the root and packs them, with the root, into one
 * immutable holder. The root is cast to ConstraintLayout and also used as micloudWebPageError, so
 * those two fields are the same object. Callers can inflate once and keep the holder for as long
 * as the view lives; bind alone serves a view that was inflated elsewhere.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewErrorModuleWebBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the same view as rootView, because bind passes the cast root for both arguments.
   */
  @NonNull
  public final ConstraintLayout micloudWebPageError;

  @NonNull
  public final ImageView reloadIcon;

  @NonNull
  public final TextView reloadText;

  public ViewErrorModuleWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout micloudWebPageError, @NonNull ImageView reloadIcon,
      @NonNull TextView reloadText) {
    this.rootView = rootView;
    this.micloudWebPageError = micloudWebPageError;
    this.reloadIcon = reloadIcon;
    this.reloadText = reloadText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewErrorModuleWebBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewErrorModuleWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view equal to the layout's own root while still taking
    // layout params from parent; inflating with true would return parent instead, which bind
    // cannot use. When attachToParent is true, parent must be non-null for addView to work.
    View root = inflater.inflate(R.layout.view_error_module_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewErrorModuleWebBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      ConstraintLayout micloudWebPageError = (ConstraintLayout) rootView;

      id = R.id.ic_web_error_reload;
      ImageView reloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (reloadIcon == null) {
        break missingId;
      }

      id = R.id.tv_web_error_reload;
      TextView reloadText = ViewBindings.findChildViewById(rootView, id);
      if (reloadText == null) {
        break missingId;
      }

      return new ViewErrorModuleWebBinding((ConstraintLayout) rootView, micloudWebPageError,
          reloadIcon, reloadText);
    }
    // id still holds the last ID tried, since each step sets it before the lookup; if the text
    // view is absent the name ends in ":id/tv_web_error_reload".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
