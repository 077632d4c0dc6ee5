/*
 * Connects the views of a contacts search row to the public fields of
 * ContactsSearchAdapter.ItemHolder and later clears them. The constructor looks up each view by
 * resource id under the given root view and stores it in the holder. unbind drops both the holder
 * reference and every field, and it may run only once per binding.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.McCheckBox;

import butterknife.internal.Utils;

public class ContactsSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
  private ContactsSearchAdapter.ItemHolder target;

  @UiThread
  public ContactsSearchAdapter$ItemHolder_ViewBinding(ContactsSearchAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // Required lookups fail if the id is absent from the layout or the view has another type; the
    // quoted text names the field in that error.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.callBtn = Utils.findRequiredViewAsType(source, R.id.call_btn, "field 'callBtn'", AppCompatImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    // The star is looked up as optional, so a layout without img_star leaves the field null
    // instead of failing.
    target.star = Utils.findOptionalViewAsType(source, R.id.img_star, "field 'star'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsSearchAdapter.ItemHolder target = this.target;
    // A second call finds the target already null and throws, so each binding is released at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.callBtn = null;
    target.checkbox = null;
    target.star = null;
  }
}
