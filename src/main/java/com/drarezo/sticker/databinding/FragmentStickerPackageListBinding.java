/*
 * Binds fragment_sticker_package_list, whose FrameLayout root holds an McEmptyLayout and a
 * RecyclerView list. inflate hands its newly inflated root to bind, which finds both children and
 * throws on the first one missing, so a returned binding holds both.
 */
package com.drarezo.sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.R;
import com.drarezo.widget.McEmptyLayout;

public final class FragmentStickerPackageListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final McEmptyLayout emptyLayout;

  @NonNull
  public final RecyclerView list;

  /**
   * Assigns the views directly without any lookup or null check.
   */
  public FragmentStickerPackageListBinding(@NonNull FrameLayout rootView,
      @NonNull McEmptyLayout emptyLayout, @NonNull RecyclerView list) {
    this.root = rootView;
    this.emptyLayout = emptyLayout;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentStickerPackageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerPackageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sticker_package_list, parent, false);
    // The root is added to parent only here, because the inflate call itself never attaches. A
    // null parent with attachToParent true therefore throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerPackageListBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first one missing, reports its resource name.
    int id;
    missingId: {
      // The empty layout is checked before list, so when both are absent the exception names
      // empty_layout.
      id = R.id.empty_layout;
      McEmptyLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The cast requires a FrameLayout top view. A different root type throws ClassCastException
      // rather than the missing-view error.
      return new FragmentStickerPackageListBinding((FrameLayout) rootView, emptyLayout, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
