/*
 * Points the seven view fields of a search category footer row at views found by id in the row
 * view, and unbind clears them again together with this binding's reference to the row.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class BaseSearchAdapter$FooterHolder_ViewBinding implements Unbinder {
  private BaseSearchAdapter.FooterHolder target;

  @UiThread
  public BaseSearchAdapter$FooterHolder_ViewBinding(BaseSearchAdapter.FooterHolder target,
      View source) {
    this.target = target;

    // Every lookup throws if the footer view has no view with that id, so the footer layout must
    // provide all seven ids.
    target.layout_footer_tips = Utils.findRequiredViewAsType(source, R.id.layout_footer_tips, "field 'layout_footer_tips'", LinearLayout.class);
    target.layout_footer_more = Utils.findRequiredViewAsType(source, R.id.layout_footer_more, "field 'layout_footer_more'", ConstraintLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    // The divider is taken as a plain View, so unlike the six lookups above no widget type is
    // checked for it.
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSearchAdapter.FooterHolder target = this.target;
    // The target is nulled on the first unbind, so a second call throws here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_footer_tips = null;
    target.layout_footer_more = null;
    target.icon = null;
    target.description = null;
    target.tv_tips = null;
    target.ivArrow = null;
    target.viewDivider = null;
  }
}
