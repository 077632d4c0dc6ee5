/*
 * Binds the layout_message_guide layout: a RelativeLayout root with two ImageViews, finger and
 * line, and a TextView, text1. Both inflate overloads finish in bind. bind looks the three
 * children up one after another and builds the binding only when all three are present.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class LayoutMessageGuideBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView finger;

  @NonNull
  public final ImageView line;

  @NonNull
  public final TextView text1;

  public LayoutMessageGuideBinding(@NonNull RelativeLayout root, @NonNull ImageView finger,
      @NonNull ImageView line, @NonNull TextView text1) {
    this.root = root;
    this.finger = finger;
    this.line = line;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutMessageGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes the inflater return the layout's own root, which bind
    // needs; the optional addView then attaches that same view.
    View root = inflater.inflate(R.layout.layout_message_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageGuideBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup runs only after the previous one succeeds, so a tree that has finger but lacks
    // both line and text1 fails naming line, not text1.
    missingId: {
      ImageView finger = ViewBindings.findChildViewById(rootView, R.id.finger);
      if (finger != null) {
        ImageView line = ViewBindings.findChildViewById(rootView, R.id.line);
        if (line != null) {
          TextView text1 = ViewBindings.findChildViewById(rootView, R.id.text1);
          if (text1 != null) {
            // The cast assumes the root is a RelativeLayout.
            return new LayoutMessageGuideBinding((RelativeLayout) rootView, finger, line, text1);
          }
          id = R.id.text1;
          break missingId;
        }
        id = R.id.line;
        break missingId;
      } else {
        id = R.id.finger;
        break missingId;
      }
    }
    // getResourceName turns the numeric ID into its resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
