/*
 * Binds the p_app_workplace_new_card_item layout, whose LinearLayout root has a NestedScrollView,
 * a SwipeRefreshLayout and a LinearLayout below it, found by id. inflate creates the layout and
 * passes its root to bind; bind can also be called on a root inflated elsewhere. bind checks the
 * three ids in order and throws on the first one it cannot find, so a returned binding has all
 * four views set.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PAppWorkplaceNewCardItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout workPlaceContain;

  public PAppWorkplaceNewCardItemBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView nestedScrollView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull LinearLayout workPlaceContain) {
    this.rootLayout = rootView;
    this.nestedScrollView = nestedScrollView;
    this.refreshLayout = refreshLayout;
    this.workPlaceContain = workPlaceContain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PAppWorkplaceNewCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppWorkplaceNewCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the new root rather than parent; parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.p_app_workplace_new_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppWorkplaceNewCardItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The three lookups run in declaration order. If refresh_layout is missing, id equals
    // R.id.refresh_layout at the break, and work_place_contain is never searched.
    missingId: {
      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.work_place_contain;
      LinearLayout workPlaceContain = ViewBindings.findChildViewById(rootView, id);
      if (workPlaceContain == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when rootView is not a LinearLayout.
      return new PAppWorkplaceNewCardItemBinding((LinearLayout) rootView, nestedScrollView,
          refreshLayout, workPlaceContain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
