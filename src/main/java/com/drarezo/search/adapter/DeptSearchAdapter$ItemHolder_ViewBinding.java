/*
 * Connects the avatar, name, arrow and checkbox views of a department search row to
 * DeptSearchAdapter.ItemHolder, and clears them on unbind. All four lookups are required, so a
 * layout missing any of these ids, or holding a view of another type, fails when the binding is
 * constructed.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.McCheckBox;

import butterknife.internal.Utils;

public class DeptSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
  private DeptSearchAdapter.ItemHolder target;

  @UiThread
  public DeptSearchAdapter$ItemHolder_ViewBinding(DeptSearchAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", McCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeptSearchAdapter.ItemHolder target = this.target;
    // unbind is one-shot: a second call sees the null target and throws before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the row's views from the holder once it is no longer bound.
    target.avatar = null;
    target.name = null;
    target.arrow = null;
    target.checkbox = null;
  }
}
