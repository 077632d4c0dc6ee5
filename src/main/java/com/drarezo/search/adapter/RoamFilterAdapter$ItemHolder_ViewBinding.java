/*
 * Looks up the five views of a roam filter chip by resource id and stores them in a
 * RoamFilterAdapter.ItemHolder. unbind clears them. The constructor must run before unbind, and
 * unbind may run only once, since it drops the stored target and a second call throws.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.goertek.im.R;

public class RoamFilterAdapter$ItemHolder_ViewBinding implements Unbinder {
  private RoamFilterAdapter.ItemHolder target;

  @UiThread
  public RoamFilterAdapter$ItemHolder_ViewBinding(RoamFilterAdapter.ItemHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class, so the chip layout
    // must hold all five views with these types.
    target.layout_filter_item = Utils.findRequiredViewAsType(source, R.id.layout_filter_item, "field 'layout_filter_item'", LinearLayout.class);
    target.tv_item_filter = Utils.findRequiredViewAsType(source, R.id.tv_item_filter, "field 'tv_item_filter'", TextView.class);
    target.im_filter_clear = Utils.findRequiredViewAsType(source, R.id.im_filter_clear, "field 'im_filter_clear'", ImageView.class);
    target.im_item_filter = Utils.findRequiredViewAsType(source, R.id.im_item_filter, "field 'im_item_filter'", ImageView.class);
    target.tv_reset_width = Utils.findRequiredViewAsType(source, R.id.tv_reset_width, "field 'tv_reset_width'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoamFilterAdapter.ItemHolder target = this.target;
    // Reached on a repeated unbind, after the first call has set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_filter_item = null;
    target.tv_item_filter = null;
    target.im_filter_clear = null;
    target.im_item_filter = null;
    target.tv_reset_width = null;
  }
}
