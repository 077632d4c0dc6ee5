/*
 * Wraps the p_favorites_activity_merge_list layout, whose root view is itself the RecyclerView, so
 * bind looks up no children and only casts the view it is given.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

/**
 * A view binding class for the layout/p_favorites_activity_merge_list view hierarchy.
 */
public final class PFavoritesActivityMergeListBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  /**
   * Same object as rootView; both getRoot and this field give the one RecyclerView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  public PFavoritesActivityMergeListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PFavoritesActivityMergeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PFavoritesActivityMergeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.p_favorites_activity_merge_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PFavoritesActivityMergeListBinding bind(@NonNull View rootView) {
    // Rejects a null root here with the message "rootView" rather than failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the view passed in is not a RecyclerView.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new PFavoritesActivityMergeListBinding((RecyclerView) rootView, recyclerView);
  }
}
