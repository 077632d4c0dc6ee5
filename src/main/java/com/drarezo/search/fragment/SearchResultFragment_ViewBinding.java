/*
 * Binds the four views of SearchResultFragment that carry @BindView, looking each up by id in the
 * source view and failing if one is absent or of another type. unbind clears those fields on the
 * fragment. It throws if the bindings were already cleared, so it may run only once per binding
 * object.
 */
package com.drarezo.search.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.goertek.im.R;

public class SearchResultFragment_ViewBinding implements Unbinder {
  private SearchResultFragment target;

  @UiThread
  public SearchResultFragment_ViewBinding(SearchResultFragment target, View source) {
    this.target = target;

    target.resultList = Utils.findRequiredViewAsType(source, R.id.result_list, "field 'resultList'", RecyclerView.class);
    target.layoutRoamBottom = Utils.findRequiredViewAsType(source, R.id.layout_roam_bottom, "field 'layoutRoamBottom'", LinearLayout.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.layoutCusEmpty = Utils.findRequiredViewAsType(source, R.id.layout_cus_empty_view, "field 'layoutCusEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes a second unbind call hit the already-cleared check above
    // instead of touching the fragment again.
    this.target = null;

    target.resultList = null;
    target.layoutRoamBottom = null;
    target.tv_tips = null;
    target.layoutCusEmpty = null;
  }
}
