/*
 * Binds the five views of a RoamListDataAdapter row to its ItemHolder's fields and nulls them on
 * unbind, so the holder lets go of its views. ItemHolder's constructor runs it through
 * ButterKnife.bind.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class RoamListDataAdapter$ItemHolder_ViewBinding implements Unbinder {
  private RoamListDataAdapter.ItemHolder target;

  @UiThread
  public RoamListDataAdapter$ItemHolder_ViewBinding(RoamListDataAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the quoted field if the layout lacks the
    // id or the view has another type, so a layout change fails at bind time.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.tv_session = Utils.findRequiredViewAsType(source, R.id.tv_session, "field 'tv_session'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoamListDataAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call hits the check above and
    // throws.
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.date = null;
    target.tv_session = null;
  }
}
