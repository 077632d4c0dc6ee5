/*
 * Looks up the five child views of a chat-record search row by resource id and stores them in the
 * public fields of a RecordSearchAdapter.ItemHolder. The constructor fills those fields, and
 * unbind sets them back to null. unbind may run only once per binding, because it drops the stored
 * target and throws if it is called again.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.goertek.im.R;

public class RecordSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
  private RecordSearchAdapter.ItemHolder target;

  @UiThread
  public RecordSearchAdapter$ItemHolder_ViewBinding(RecordSearchAdapter.ItemHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type, so the
    // row layout must contain all five ids with these view classes.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.layout_item_record = Utils.findRequiredViewAsType(source, R.id.layout_item_record, "field 'layout_item_record'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordSearchAdapter.ItemHolder target = this.target;
    // A second unbind lands here, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.date = null;
    target.layout_item_record = null;
  }
}
