/*
 * Gives typed access to the p_search_fragment_result layout: a RelativeLayout root holding two
 * LinearLayouts, a FrameLayout, a RecyclerView, a TextView and a plain View. Both inflate
 * overloads end in bind, so a layout lacking any of the six children fails when the binding is
 * created rather than when a field is first used. Several field names differ from their layout
 * ids, such as emptyView for layout_cus_empty_view and tips for tv_tips, so renaming an id in the
 * layout means changing the matching line in bind.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSearchFragmentResultBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final LinearLayout roamBottom;

  @NonNull
  public final FrameLayout refreshLayout;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final TextView tips;

  /**
   * Declared as a plain View, so any view class under view_divider satisfies the lookup.
   */
  @NonNull
  public final View divider;

  public PSearchFragmentResultBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout emptyView, @NonNull LinearLayout roamBottom,
      @NonNull FrameLayout refreshLayout, @NonNull RecyclerView resultList,
      @NonNull TextView tips, @NonNull View divider) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.roamBottom = roamBottom;
    this.refreshLayout = refreshLayout;
    this.resultList = resultList;
    this.tips = tips;
    this.divider = divider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchFragmentResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchFragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this step; whether the root is attached depends
    // solely on attachToParent.
    View root = inflater.inflate(R.layout.p_search_fragment_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchFragmentResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_cus_empty_view;
      // The result is cast to the declared type on assignment, so a view of another class under
      // this id throws ClassCastException instead of reaching the missing-view throw.
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.layout_roam_bottom;
      LinearLayout roamBottom = ViewBindings.findChildViewById(rootView, id);
      if (roamBottom == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      FrameLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.result_list;
      RecyclerView resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.view_divider;
      // Because the declared type is View, this step can only fail by the id being absent, never
      // by a class mismatch.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Requires the root itself to be a RelativeLayout; the child lookups above do not check the
      // root's type.
      return new PSearchFragmentResultBinding((RelativeLayout) rootView, emptyView, roamBottom,
          refreshLayout, resultList, tips, divider);
    }
    // getResourceName turns the integer id into its package:type/entry name so the error names the
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
