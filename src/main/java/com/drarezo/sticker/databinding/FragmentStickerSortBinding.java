/*
 * Binds fragment_sticker_sort: a FrameLayout root holding a bottom bar, delete and set-top text
 * buttons, an McEmptyLayout and a RecyclerView list. bind resolves these five children one by one
 * and constructs the binding only after all succeed. Both inflate overloads therefore either
 * return a complete binding or throw.
 */
package com.drarezo.sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.R;
import com.drarezo.widget.McEmptyLayout;

public final class FragmentStickerSortBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView deleteBtn;

  @NonNull
  public final McEmptyLayout emptyLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView setTopBtn;

  /**
   * No validation happens here; the views are stored exactly as passed.
   */
  public FragmentStickerSortBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull TextView deleteBtn,
      @NonNull McEmptyLayout emptyLayout, @NonNull RecyclerView list,
      @NonNull TextView setTopBtn) {
    this.root = rootView;
    this.bottomBar = bottomBar;
    this.deleteBtn = deleteBtn;
    this.emptyLayout = emptyLayout;
    this.list = list;
    this.setTopBtn = setTopBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentStickerSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the root unattached and without layout
    // params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so bind sees the layout root rather than the parent.
    // Attaching then happens through addView, which throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_sticker_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerSortBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first one missing, reports its resource name.
    int id;
    missingId: {
      // The order of these checks decides which ID is reported: bottom_bar, delete_btn,
      // empty_layout, list, then set_top_btn. Only the first one absent is named.
      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      TextView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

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

      id = R.id.set_top_btn;
      TextView setTopBtn = ViewBindings.findChildViewById(rootView, id);
      if (setTopBtn == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, even when all five
      // children were found.
      return new FragmentStickerSortBinding((FrameLayout) rootView, bottomBar, deleteBtn,
          emptyLayout, list, setTopBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
