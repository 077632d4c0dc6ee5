/*
 * Binds the view_common_poplistview layout: a FrameLayout root holding a ListView found by id
 * listView. The root is stored twice, as rootView and container, both from casts of the same view.
 * bind either returns the binding or throws naming the listView id.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;

public final class ViewCommonPoplistviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ListView listView;

  /**
   * Refers to the root FrameLayout itself, not a separate child.
   */
  @NonNull
  public final FrameLayout container;

  public ViewCommonPoplistviewBinding(@NonNull FrameLayout rootView, @NonNull ListView listView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.listView = listView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommonPoplistviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommonPoplistviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_common_poplistview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommonPoplistviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // No id lookup happens for the container, so id still equals listView here; the cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout container = (FrameLayout) rootView;

      return new ViewCommonPoplistviewBinding((FrameLayout) rootView, listView, container);
    }
    // Reached only when listView is absent, since it is the only lookup in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
