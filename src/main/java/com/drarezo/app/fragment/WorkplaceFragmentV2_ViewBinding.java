/*
 * Binds the refresh layout, card list, title and more button of a WorkplaceFragmentV2 layout into
 * its fields and clears them on unbind, as a ButterKnife Unbinder. A missing id, or a wrong class
 * for the first two views, makes the constructor throw IllegalStateException. unbind nulls the
 * target first, so a second call also throws.
 */
package com.drarezo.app.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class WorkplaceFragmentV2_ViewBinding implements Unbinder {
  private WorkplaceFragmentV2 target;

  @UiThread
  public WorkplaceFragmentV2_ViewBinding(WorkplaceFragmentV2 target, View source) {
    this.target = target;

    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_list, "field 'mRecyclerView'", RecyclerView.class);
    // The title and more button are bound as plain View, with no class check.
    target.cateTitle = Utils.findRequiredView(source, R.id.cate_title, "field 'cateTitle'");
    target.btnMore = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkplaceFragmentV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullRefreshLayout = null;
    target.mRecyclerView = null;
    target.cateTitle = null;
    target.btnMore = null;
  }
}
