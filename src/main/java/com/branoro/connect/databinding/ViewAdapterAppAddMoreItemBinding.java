/*
 * Wraps the view_adapter_app_add_more_item layout, whose root LinearLayout is the only view this
 * holder exposes. Both inflate methods end in bind, which does no child lookups and so cannot fail
 * on a missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class ViewAdapterAppAddMoreItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public ViewAdapterAppAddMoreItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdapterAppAddMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterAppAddMoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_adapter_app_add_more_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterAppAddMoreItemBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException naming rootView. Without it a null would
    // pass the cast, since casting null succeeds in Java. After the check, the cast requires a
    // LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewAdapterAppAddMoreItemBinding((LinearLayout) rootView);
  }
}
