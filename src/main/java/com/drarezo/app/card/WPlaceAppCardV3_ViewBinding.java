/*
 * Assigns WPlaceAppCardV3's five view fields from an inflated layout, as ButterKnife.bind does in
 * that card's onViewCreated, and sets them back to null on unbind. Each lookup is required, so a
 * missing id or a view of the wrong type fails at bind time.
 */
package com.drarezo.app.card;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class WPlaceAppCardV3_ViewBinding implements Unbinder {
  private WPlaceAppCardV3 target;

  @UiThread
  public WPlaceAppCardV3_ViewBinding(WPlaceAppCardV3 target, View source) {
    this.target = target;

    // The description string names the field in the error raised when its view is absent.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.category_name = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'category_name'", TextView.class);
    target.title_frame_layout = Utils.findRequiredViewAsType(source, R.id.title_frame_layout, "field 'title_frame_layout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WPlaceAppCardV3 target = this.target;
    // unbind works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.empty_view = null;
    target.empty_layout = null;
    target.category_name = null;
    target.title_frame_layout = null;
  }
}
