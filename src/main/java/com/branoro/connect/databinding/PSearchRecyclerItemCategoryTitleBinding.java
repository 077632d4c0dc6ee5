/*
 * Binds the p_search_recycler_item_category_title layout, whose root is itself a single TextView.
 * No child lookups are needed, and rootView and contentText are one object.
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

public final class PSearchRecyclerItemCategoryTitleBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView contentText;

  public PSearchRecyclerItemCategoryTitleBinding(@NonNull TextView rootView,
      @NonNull TextView contentText) {
    this.rootView = rootView;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchRecyclerItemCategoryTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchRecyclerItemCategoryTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_search_recycler_item_category_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchRecyclerItemCategoryTitleBinding bind(@NonNull View rootView) {
    // The method does no lookup that would fail on a null root, so this explicit check throws
    // before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a TextView. The same reference is
    // passed for both constructor arguments.
    TextView contentText = (TextView) rootView;

    return new PSearchRecyclerItemCategoryTitleBinding((TextView) rootView, contentText);
  }
}
