/*
 * Uses the same required-view binding pattern for WPlaceAppCard, filling its recycler view and two
 * empty-state views and clearing them on unbind.
 */
package com.drarezo.app.card;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class WPlaceAppCard_ViewBinding implements Unbinder {
  private WPlaceAppCard target;

  @UiThread
  public WPlaceAppCard_ViewBinding(WPlaceAppCard target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WPlaceAppCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind throw instead of clearing the fields again.
    this.target = null;

    target.mRecyclerView = null;
    target.empty_view = null;
    target.empty_layout = null;
  }
}
