/*
 * Looks up the name and address TextViews of an address row holder in its inflated view and
 * assigns them to the holder, and unbind clears them again. The constructor fills the fields, so
 * it must run before the holder is bound. unbind may be called only once, and a second call throws
 * IllegalStateException.
 */
package com.drarezo.mail.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.mail.R;

import butterknife.internal.Utils;

public class AddressListAdapter$AddressChildItemHolder_ViewBinding implements Unbinder {
  public AddressListAdapter.AddressChildItemHolder target;

  @UiThread
  public AddressListAdapter$AddressChildItemHolder_ViewBinding(
      AddressListAdapter.AddressChildItemHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressListAdapter.AddressChildItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.address = null;
  }
}
