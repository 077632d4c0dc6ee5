/*
 * Binds the five view fields of a stored-message search row holder to views found by id, and nulls
 * them again on unbind. Every lookup is required, so a layout missing any id or holding a view of
 * the wrong type fails when the holder is created. Unbind runs only once per binding: it drops its
 * holder reference first, and a second call throws.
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

public class LocalListDataAdapter$ItemHolder_ViewBinding implements Unbinder {
  private LocalListDataAdapter.ItemHolder target;

  @UiThread
  public LocalListDataAdapter$ItemHolder_ViewBinding(LocalListDataAdapter.ItemHolder target,
      View source) {
    // The reference is kept so unbind can clear the same fields.
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // tv_session holds the "from" label that the adapter also uses to carry the session name in
    // its tag.
    target.tv_session = Utils.findRequiredViewAsType(source, R.id.tv_session, "field 'tv_session'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalListDataAdapter.ItemHolder target = this.target;
    // A repeated unbind throws rather than returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.date = null;
    target.tv_session = null;
  }
}
