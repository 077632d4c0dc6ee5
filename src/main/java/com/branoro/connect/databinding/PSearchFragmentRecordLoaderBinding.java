/*
 * Binds the p_search_fragment_record_loader layout, whose FrameLayout root must contain a
 * RecyclerView with the id list. Both inflate overloads hand the inflated root to bind, which
 * fails with a NullPointerException naming the id when that child is absent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSearchFragmentRecordLoaderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  public PSearchFragmentRecordLoaderBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchFragmentRecordLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchFragmentRecordLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true, then added explicitly, so the parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.p_search_fragment_record_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchFragmentRecordLoaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      // The lookup is made under this binding's root, so other layouts that also use the id list
      // do not interfere.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException when bind is given a view that is not a
      // FrameLayout.
      return new PSearchFragmentRecordLoaderBinding((FrameLayout) rootView, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
