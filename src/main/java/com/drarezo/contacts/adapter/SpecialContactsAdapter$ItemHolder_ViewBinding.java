/*
 * Connects the four views of an item row holder to that holder's fields, and clears them again.
 * The constructor looks up each required view by id inside the row's root view and casts it to the
 * field's type, so a missing or mistyped view fails at bind time. unbind first drops the stored
 * holder and then nulls every field, so calling it a second time throws IllegalStateException.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.goertek.im.R;
import com.drarezo.widget.McCheckBox;

public class SpecialContactsAdapter$ItemHolder_ViewBinding implements Unbinder {
  private SpecialContactsAdapter.ItemHolder target;

  @UiThread
  public SpecialContactsAdapter$ItemHolder_ViewBinding(SpecialContactsAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // The checkbox id comes from a different R class than the other three ids.
    target.checkbox = Utils.findRequiredViewAsType(source, com.drarezo.contacts.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialContactsAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.checkbox = null;
  }
}
