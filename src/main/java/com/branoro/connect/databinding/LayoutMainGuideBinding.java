/*
 * Wraps the layout_main_guide layout, exposing its RelativeLayout root and two plain View
 * children, circle and line. The inflate overloads produce the tree and call bind. bind requires
 * both children and checks them in a fixed order, circle first.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class LayoutMainGuideBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final View circle;

  @NonNull
  public final View line;

  public LayoutMainGuideBinding(@NonNull RelativeLayout root, @NonNull View circle,
      @NonNull View line) {
    this.root = root;
    this.circle = circle;
    this.line = line;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutMainGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's layout params here; any attaching is done by the addView
    // below.
    View root = inflater.inflate(R.layout.layout_main_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainGuideBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in nesting order, so only the first absent one is reported: if both circle
    // and line are missing, the exception names circle.
    missingId: {
      View circle = ViewBindings.findChildViewById(rootView, R.id.circle);
      if (circle != null) {
        View line = ViewBindings.findChildViewById(rootView, R.id.line);
        if (line == null) {
          id = R.id.line;
          break missingId;
        }

        return new LayoutMainGuideBinding((RelativeLayout) rootView, circle, line);
      } else {
        id = R.id.circle;
        break missingId;
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
