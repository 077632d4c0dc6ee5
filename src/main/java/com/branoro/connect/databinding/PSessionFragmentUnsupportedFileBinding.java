/*
 * Wraps p_session_fragment_unsupported_file, a LinearLayout with a Button, an ImageView and a
 * TextView. Views are built by inflate, or taken from an existing root by bind. bind checks
 * button, icon and name by id. It returns a fully filled binding or throws, naming the first id
 * not found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the p_session_fragment_unsupported_file layout.
 */
public final class PSessionFragmentUnsupportedFileBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * All three view fields are final and set once by the constructor, so a binding keeps pointing
   * at the same views. Re-inflating the layout needs a new binding.
   */
  @NonNull
  public final Button button;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  public PSessionFragmentUnsupportedFileBinding(@NonNull LinearLayout rootView,
      @NonNull Button button, @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.button = button;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionFragmentUnsupportedFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionFragmentUnsupportedFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root's layout_width and layout_height be
    // resolved for that parent type before any addView.
    View root = inflater.inflate(R.layout.p_session_fragment_unsupported_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionFragmentUnsupportedFileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each search so that, after a break, it still names the view whose
      // lookup returned null. For example, if button and icon are found but name is missing, id is
      // left as R.id.name.
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new PSessionFragmentUnsupportedFileBinding((LinearLayout) rootView, button, icon,
          name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
