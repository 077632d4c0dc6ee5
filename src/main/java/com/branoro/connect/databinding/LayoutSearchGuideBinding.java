/*
 * Binds the layout_search_guide layout: a RelativeLayout root, two untyped View children, circle
 * and line, and a TextView, text. The inflate overloads build the tree and pass it to bind. bind
 * checks circle, line and text in that order and constructs the binding only when all three exist.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class LayoutSearchGuideBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final View circle;

  @NonNull
  public final View line;

  @NonNull
  public final TextView text;

  public LayoutSearchGuideBinding(@NonNull RelativeLayout root, @NonNull View circle,
      @NonNull View line, @NonNull TextView text) {
    this.root = root;
    this.circle = circle;
    this.line = line;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutSearchGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the third argument is false, the inflater returns the layout's own root rather than
    // parent, and attachment is left to the addView below.
    View root = inflater.inflate(R.layout.layout_search_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The nested checks stop at the first missing child, so a tree lacking line and text fails
      // naming line.
      View circle = ViewBindings.findChildViewById(rootView, R.id.circle);
      if (circle != null) {
        View line = ViewBindings.findChildViewById(rootView, R.id.line);
        if (line != null) {
          TextView text = ViewBindings.findChildViewById(rootView, R.id.text);
          if (text != null) {
            return new LayoutSearchGuideBinding((RelativeLayout) rootView, circle, line, text);
          }
          id = R.id.text;
          break missingId;
        }
        id = R.id.line;
        break missingId;
      } else {
        id = R.id.circle;
        break missingId;
      }
    }
    // The exception names the missing view by its resource name, resolved through rootView's
    // resources.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
