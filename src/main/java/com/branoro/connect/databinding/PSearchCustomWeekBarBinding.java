/*
 * Wraps an existing view without any child lookups. inflate adds the p_search_custom_week_bar
 * content straight into parent and binds parent itself, so getRoot returns the container that was
 * passed in rather than a new view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class PSearchCustomWeekBarBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public PSearchCustomWeekBarBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchCustomWeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws a NullPointerException named parent, because the content is always attached to it and
    // it becomes the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.p_search_custom_week_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static PSearchCustomWeekBarBinding bind(@NonNull View rootView) {
    // The only check here; any non-null view is accepted as the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PSearchCustomWeekBarBinding(rootView);
  }
}
