/*
 * Binds the activity_system_webview layout to its FrameLayout root and a WebView, stored in the
 * field c and found by the id web_view. The static methods named c inflate the layout and pass the
 * tree to bind. bind throws a NullPointerException naming web_view when that view is absent, so c
 * is never null in a returned binding.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the activity_system_webview layout.
 */
public final class ActivitySystemWebviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final WebView c;

  /**
   * Stores both views unchecked; only bind guarantees the WebView exists.
   */
  public ActivitySystemWebviewBinding(@NonNull FrameLayout rootView, @NonNull WebView c) {
    this.rootView = rootView;
    this.c = c;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemWebviewBinding c(@NonNull LayoutInflater inflater) {
    // Forwards to the three-argument c with a null parent and attachToParent false, so the root's
    // layout_ attributes are not applied at inflation.
    return c(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemWebviewBinding c(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater size the root for parent. Attaching is
    // left to addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_system_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemWebviewBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the labelled block either returns a binding or falls through with id
    // equal to web_view.
    missingId: {
      id = R.id.web_view;
      WebView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout.
      return new ActivitySystemWebviewBinding((FrameLayout) rootView, c);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
