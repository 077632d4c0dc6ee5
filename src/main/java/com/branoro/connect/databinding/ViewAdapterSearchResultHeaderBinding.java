/*
 * Wraps a layout made of a single TextView used as a search result header. The inflate overloads
 * inflate it and pass the root to bind, which casts it and stores it twice, as rootView and as
 * textView.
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

public final class ViewAdapterSearchResultHeaderBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  /**
   * bind passes the same TextView for both arguments, so the two fields refer to one view.
   */
  public ViewAdapterSearchResultHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Alias of rootView; text set through either field shows in the same view.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public static ViewAdapterSearchResultHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterSearchResultHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_adapter_search_result_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterSearchResultHeaderBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is rootView.
    Objects.requireNonNull(rootView, "rootView");

    // The root must be a TextView, or this cast throws ClassCastException.
    TextView textView = (TextView) rootView;

    return new ViewAdapterSearchResultHeaderBinding((TextView) rootView, textView);
  }
}
