/*
 * Wraps a layout consisting of a single TextView used as a search footer. inflate delegates to
 * bind, which casts the root and exposes it twice, as rootView and as textView.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

import java.util.Objects;

public final class ViewAdapterSearchFooterBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public ViewAdapterSearchFooterBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Same object as rootView: bind passes the cast root for both constructor arguments.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public static ViewAdapterSearchFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterSearchFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.view_adapter_search_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterSearchFooterBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is rootView.
    Objects.requireNonNull(rootView, "rootView");

    // The root must be a TextView; any other root type throws ClassCastException here.
    TextView textView = (TextView) rootView;

    return new ViewAdapterSearchFooterBinding((TextView) rootView, textView);
  }
}
